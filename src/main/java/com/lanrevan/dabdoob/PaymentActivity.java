/*
 * Checkout screen that gathers an address, a coupon and a payment method, then submits the order.
 * loadData starts loadAddresses: with no saved address it opens the address picker and either
 * reloads with the picked id or closes on cancel. Otherwise it binds the addresses and runs
 * updateCheckout. Each check sends the selected address, cart id and coupon, fills the cart and
 * payment summaries, marks the coupon valid or invalid and keeps the result in checkResult.
 * Address changes and applying or removing a coupon rerun the check. The submit button runs
 * placeOrder, which sends the order and passes the returned URL and a PaymentSummary to the pay
 * screen.
 */
package com.lanrevan.dabdoob;

import android.view.View;
import android.widget.LinearLayout;

import com.lanrevan.dabdoob.model.Address;
import com.lanrevan.dabdoob.model.BasicModel;
import com.lanrevan.dabdoob.model.CheckPayment;
import com.lanrevan.dabdoob.model.ListModel;
import com.lanrevan.dabdoob.model.aux.PaymentSummary;
import com.lanrevan.dabdoob.model.request.SubmitOrder;
import com.lanrevan.dabdoob.network.ApiClient;
import com.lanrevan.dabdoob.network.RequestHeaders;
import com.lanrevan.dabdoob.notifications.AddressQuery;
import com.lanrevan.dabdoob.notifications.AppState;
import com.lanrevan.dabdoob.notifications.ExtraKeys;
import com.lanrevan.dabdoob.notifications.LayoutFactory;
import com.lanrevan.dabdoob.notifications.Navigator;
import com.lanrevan.dabdoob.notifications.ToastUtil;
import com.lanrevan.dabdoob.strings.AppResources;
import com.lanrevan.dabdoob.strings.CardColors;
import com.lanrevan.dabdoob.strings.LayoutParamsFactory;
import com.lanrevan.dabdoob.views.AddressPicker;
import com.lanrevan.dabdoob.views.BoldTextView;
import com.lanrevan.dabdoob.views.CartSummaryView;
import com.lanrevan.dabdoob.views.CouponField;
import com.lanrevan.dabdoob.views.Divider;
import com.lanrevan.dabdoob.views.DividerView;
import com.lanrevan.dabdoob.views.PaymentMethodPicker;
import com.lanrevan.dabdoob.views.PaymentSummaryView;
import com.lanrevan.dabdoob.views.StateLayout;

import java.util.List;

public class PaymentActivity extends BaseActivity {
    /**
     * Box padding read from resources. boxPadding is half of it by integer division, e.g. 24 gives
     * 12 and 25 gives 12, and serves as the inner padding and as the margin of every row.
     */
    int paddingValue;
    int boxPadding;
    LinearLayout rootLayout, outerColumn, innerColumn;
    StateLayout pageContainer;
    AddressPicker addressPicker;
    CouponField couponField;
    CartSummaryView cartSummary;
    PaymentSummaryView paymentSummaryView;
    PaymentMethodPicker paymentMethodPicker;
    /**
     * Result of the last successful check, or null while none has succeeded. placeOrder copies its
     * analytics items when it is set.
     */
    private CheckPayment checkResult = null;

    @Override
    protected boolean shouldShowTitleBar() {
        return true;
    }

    @Override
    View createView() {
        paddingValue = AppResources.AppDimens.PaymentItemsBoxPadding.value();
        boxPadding = paddingValue / 2;
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        outerColumn = new LinearLayout(context);
        outerColumn.setOrientation(LinearLayout.VERTICAL);

        innerColumn = new LinearLayout(context);
        innerColumn.setOrientation(LinearLayout.VERTICAL);
        innerColumn.setPadding(boxPadding, boxPadding, boxPadding, boxPadding);

        outerColumn.setPadding(halfMargin, halfMargin, halfMargin, halfMargin);
        // Tapping the address picker opens an AddressDialog for this activity through
        // showAddressPicker.
        addressPicker = new AddressPicker(context, v -> showAddressPicker(new AddressDialog(this)));

        couponField = new CouponField(context);
        cartSummary = new CartSummaryView(context);
        paymentSummaryView = new PaymentSummaryView(context);
        paymentMethodPicker = new PaymentMethodPicker(context);

        // Five sections follow, each a bold title plus its view, with a divider between neighbours
        // but none before the first or after the last.
        addSectionTitle(AppResources.AppStrings.DeliveryAddress.value());
        addSectionView(addressPicker);

        addDivider();
        addSectionTitle(AppResources.AppStrings.OrderSummary.value());
        addSectionView(cartSummary);

        addDivider();
        addSectionTitle(AppResources.AppStrings.CouponCode.value());
        addSectionView(couponField);

        addDivider();
        addSectionTitle(AppResources.AppStrings.PaymentSummary.value());
        addSectionView(paymentSummaryView);

        addDivider();
        addSectionTitle(AppResources.AppStrings.PaymentMethod.value());
        addSectionView(paymentMethodPicker);

        // A divider view is placed above the card that holds all the sections.
        outerColumn.addView(new DividerView(context), LayoutParamsFactory.dividerParams());
        LayoutParamsFactory.Builder cardParams = LayoutParamsFactory.builder();
        cardParams.margin(halfMargin);
        outerColumn.addView(LayoutFactory.card(innerColumn, CardColors.defaults(), AppResources.AppDimens.PaymentPageCardRadius.value()), cardParams);
        pageContainer = new StateLayout(context);

        // The framed column is combined with a submit button that calls placeOrder. That sits in a
        // titled page, which becomes the StateLayout's content together with the button.
        View bottomBtn = LayoutFactory.bottomButton(LayoutFactory.framed(outerColumn), AppResources.AppStrings.SubmitOrder.value(), AppResources.AppIcons.SubmitOrder, v -> placeOrder());
        pageContainer.setupContent(LayoutFactory.page(AppResources.AppStrings.Payment.value(), bottomBtn).root);
        return pageContainer;
    }

    /**
     * Dividers, titles and section views all go into innerColumn with a boxPadding margin.
     */
    private void addDivider() {
        Divider view = new Divider(context);
        LayoutParamsFactory.Builder params = LayoutParamsFactory.dividerBuilder();
        params.margin(boxPadding);
        innerColumn.addView(view, params);
    }

    private void addSectionTitle(String text) {
        BoldTextView view = new BoldTextView(context);
        view.setText(text);
        view.setBold(true);
        LayoutParamsFactory.Builder params = LayoutParamsFactory.builder();
        params.margin(boxPadding);
        innerColumn.addView(view, params);
    }

    private void addSectionView(View view) {
        LayoutParamsFactory.Builder params = LayoutParamsFactory.builder();
        params.margin(boxPadding);
        innerColumn.addView(view, params);
    }

    /**
     * Maps the action to the coupon action sent with the check: ADD gives "add" and DELETE gives
     * "del". KEEP gives "add" while a coupon is applied and "" otherwise. On success the result
     * replaces checkResult and updates both summaries and the coupon state. On error only the
     * loading state is removed, so checkResult and the shown summaries stay as they were.
     */
    private void updateCheckout(AddressAction addressAction) {

        String couponAction = "";
        if (addressAction.equals(AddressAction.ADD)) {
            couponAction = "add";
        } else if (addressAction.equals(AddressAction.DELETE)) {
            couponAction = "del";
        } else if (addressAction.equals(AddressAction.KEEP) && couponField.isApplied()) {
            // an already applied coupon is sent again
            couponAction = "add";
        }

        // Without a selected address no request is sent and the loading state is never entered.
        if (addressPicker.getSelectedId() == null) {
            new IllegalStateException("Should not happen");
            return;
        }

        pageContainer.showLoading();

        // The current coupon code is sent with every check, whatever the coupon action is.
        ApiClient.getInstance().checkPayment(addressPicker.getSelectedId(),
                AppState.getInstance().getCartId(),
                couponField.getCouponCode(), couponAction, RequestHeaders.create(context), new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        pageContainer.showContent();
                        CheckPayment payment = (CheckPayment) ((BasicModel) data).result;
                        checkResult = payment;
                        paymentSummaryView.setPaymentItems(payment.paymentItemList);
                        cartSummary.setCartItems(payment.cartItems);
                        if (payment.isValidCoupon()) {
                            couponField.markValid();
                        } else {
                            couponField.markInvalid();
                        }
                    }

                    @Override
                    public void onError(ApiClient.ApiError error) {
                        pageContainer.showContent();
                    }
                });
    }

    /**
     * addressId selects which address becomes active after loading. It is null on the first load
     * from loadData, so the first address is picked.
     */
    final void loadAddresses(String addressId) {
        pageContainer.showLoading();

        ApiClient.getInstance().fetchAddresses(AddressQuery.create(), AppState.getInstance().getCartId(), RequestHeaders.create(context), new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                BasicModel items = (BasicModel) data;
                // With no saved address the user must add one. A chosen address reloads the list
                // with its id so it becomes active, and cancelling closes checkout.
                if (((ListModel) items.result).data.isEmpty()) {
                    showAddressPicker(new AddressCallback() {
                        @Override
                        public void onSelected(String addressId) {
                            loadAddresses(addressId);
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });

                } else {
                    bindAddresses(((ListModel) items.result).data, addressId);
                    // Each successful load binds the list and then checks with KEEP, so a coupon
                    // that is already applied is sent again.
                    updateCheckout(AddressAction.KEEP);
                }
            }

            @Override
            public void onError(ApiClient.ApiError error) {
                // The retry reloads with the same address id.
                pageContainer.showError(v -> loadAddresses(addressId));
            }
        });
    }

    /**
     * Finds the index of addressId, falling back to 0 when it is null or not in the list; with
     * duplicate ids the last match wins.
     */
    private void bindAddresses(List<Address> addresses, String addressId) {
        int index = 0;
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).id.equals(addressId)) {
                index = i;
            }
        }

        // The callback is cleared while the list and active index are set, so filling the picker
        // cannot start a check through an old callback. loadAddresses runs its own check right
        // afterwards.
        addressPicker.setCallback(null);
        addressPicker.setAddresses(addresses);
        addressPicker.setActiveIndex(index);
        addressPicker.setCallback(() -> updateCheckout(AddressAction.KEEP));
        // Applying a coupon runs the check with ADD, and removing it runs the check with DELETE.
        couponField.setCallback(new CouponField.Callback() {
            @Override
            public void onApplied(String code) {
                updateCheckout(AddressAction.ADD);
            }

            @Override
            public void onRemoved() {
                updateCheckout(AddressAction.DELETE);
            }
        });
    }

    /**
     * Requires a chosen payment method; without one it shows a toast and sends nothing. The coupon
     * code is sent only while a coupon is applied, otherwise an empty string. The gift card and
     * wrapping flags come from the intent and default to false.
     */
    private void placeOrder() {

        String paymentMethodId = paymentMethodPicker.getSelectedId();
        String paymentMethod = paymentMethodPicker.getSelectedTitle();
        if (paymentMethodId == null) {
            ToastUtil.show(AppResources.translate("Please choose a payment method"));
            return;
        }
        pageContainer.showLoading();
        String cmpn = "";
        if (couponField.isApplied()) {
            cmpn = couponField.getCouponCode();
        }

        boolean giftCard = getIntent().getBooleanExtra(ExtraKeys.GIFT_CARD_EXTRA, false);
        boolean giftWrapping = getIntent().getBooleanExtra(ExtraKeys.GIFT_WRAP_EXTRA, false);
        ApiClient.getInstance().submitOrder(AppState.getInstance().getCartId(),
                addressPicker.getSelectedId(),
                paymentMethodId,
                cmpn,
                giftCard,
                giftWrapping,
                RequestHeaders.create(context), new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        pageContainer.showContent();
                        // The order result holds the URL that the pay screen loads.
                        BasicModel order = (BasicModel) data;
                        // This summary goes to the pay screen, which turns it into analytics once
                        // the receipt page loads. Without a successful check no analytics items are copied.
                        PaymentSummary paymentSummary = new PaymentSummary();
                        paymentSummary.analyticsItems = checkResult != null ? checkResult.analyticsItems : null;
                        paymentSummary.hasCouponCode = couponField.isApplied();
                        paymentSummary.hasGiftCard = giftCard;
                        paymentSummary.hasGiftWrapping = giftWrapping;
                        paymentSummary.method = paymentMethod;
                        Navigator.from(context).openPayment(((SubmitOrder) order.result).url, paymentSummary);
                    }

                    @Override
                    public void onError(ApiClient.ApiError error) {
                        // On error only the loading state is removed, leaving the checkout form in
                        // place for another attempt.
                        pageContainer.showContent();
                    }
                });
    }

    @Override
    void loadData() {
        loadAddresses(null);
    }

    /**
     * Tells updateCheckout which coupon action to send; address changes pass KEEP, and coupon
     * apply or remove passes ADD or DELETE.
     */
    enum AddressAction {
        KEEP,
        ADD,
        DELETE
    }
}
