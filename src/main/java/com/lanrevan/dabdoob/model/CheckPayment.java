/*
 * Gson-mapped result of a payment check. Besides the shared status, it holds a coupon flag, a list
 * of name/value payment lines, the cart items and a totals block read from payment_items. The
 * coupon flag is a string that two methods test. Each cart item can report whether it has
 * gift-card details and format them as text.
 */
package com.lanrevan.dabdoob.model;

import android.text.TextUtils;

import com.lanrevan.dabdoob.strings.AppResources;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckPayment extends BasicResponse {

    /**
     * One payment line, with both name and value kept as the strings sent.
     */
    public class PaymentItem {

        @SerializedName("name")
        public String name;

        @SerializedName("value")
        public String value;
    }

    /**
     * Totals kept as strings. The JSON keys are capitalised and "Delivery charges" contains a
     * space, so the annotations must match them exactly.
     */
    public class AnalyticsItems {

        @SerializedName("Subtotal")
        public String subtotal;

        @SerializedName("Discount")
        public String discount;

        @SerializedName("Tax")
        public String tax;

        @SerializedName("Total")
        public String total;

        @SerializedName("Delivery charges")
        public String deliveryCharges;
    }

    public class CartItem {

        @SerializedName("cart_id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("price")
        public String price;

        @SerializedName("quantity")
        public Integer quantity;

        @SerializedName("wrapping_name")
        public String wrappingName;

        @SerializedName("wrapping_price")
        public String wrappingPrice;

        @SerializedName("gift_from")
        public String giftFrom;

        @SerializedName("gift_to")
        public String giftTo;

        @SerializedName("gift_message")
        public String giftMessage;

        @SerializedName("gift_recipient_number")
        public String giftRecipient;

        @SerializedName("delivery_date_time")
        public String delivery;

        @SerializedName("user_text")
        public String userText;

        /**
         * Returns true as soon as any of giftFrom, giftTo, giftRecipient or giftMessage is
         * non-null and non-empty. Delivery time and user text are not checked.
         */
        public boolean hasGiftCard() {
            if (!TextUtils.isEmpty(giftFrom)) {
                return true;
            }
            if (!TextUtils.isEmpty(giftTo)) {
                return true;
            }
            if (!TextUtils.isEmpty(giftRecipient)) {
                return true;
            }
            if (!TextUtils.isEmpty(giftMessage)) {
                return true;
            }
            return false;
        }

        /**
         * Always writes all four lines in the order to, from, message, recipient number, each as
         * label:value ending in a newline. An unset field prints as null: with only giftTo "A",
         * the second line reads From:null.
         */
        public String giftCardToString() {
            String msg = "";

            msg += AppResources.AppStrings.To.get() + ":" + giftTo + "\n";
            msg += AppResources.AppStrings.From.get() + ":" + giftFrom + "\n";
            msg += AppResources.AppStrings.Message.get() + ":" + giftMessage + "\n";
            msg += AppResources.AppStrings.ReceiptNumber.get() + ":" + giftRecipient + "\n";

            return msg;
        }
    }

    /**
     * Three-way flag: "1" makes isValidCoupon true, "0" makes isInvalidCoupon true, and null or
     * any other value makes both false.
     */
    @SerializedName("valid_coupon")
    public String validCoupon;

    @SerializedName("payment")
    public List<PaymentItem> paymentItemList;

    @SerializedName("cart")
    public List<CartItem> cartItems;

    @SerializedName("payment_items")
    public AnalyticsItems analyticsItems;

    public boolean isValidCoupon() {
        return validCoupon != null && validCoupon.equals("1");
    }

    public boolean isInvalidCoupon() {
        return validCoupon != null && validCoupon.equals("0");
    }

}
