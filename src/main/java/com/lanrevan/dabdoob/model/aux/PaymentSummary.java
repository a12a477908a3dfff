/*
 * Gson-mapped payment record: the method name, flags for coupon code, gift card and gift wrap, and
 * the analytics items.
 */
package com.lanrevan.dabdoob.model.aux;

import com.google.gson.annotations.SerializedName;
import com.lanrevan.dabdoob.model.CheckPayment;

public class PaymentSummary {

    @SerializedName("method")
    public String method;

    @SerializedName("has_coupon_code")
    public boolean hasCouponCode;

    @SerializedName("has_gift_card")
    public boolean hasGiftCard;

    /**
     * The JSON key is has_gift_wrap even though the field is named hasGiftWrapping.
     */
    @SerializedName("has_gift_wrap")
    public boolean hasGiftWrapping;

    @SerializedName("analytics_items")
    public CheckPayment.AnalyticsItems analyticsItems;
}
