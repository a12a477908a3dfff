/*
 * Shows the local cart from AppState in a card list above a checkout button, with an empty state
 * view laid over it when the item count is zero. The checkout button first passes through
 * CartManager's login check with a CheckoutLoginCallback. removeStaleItems deletes the server cart
 * ids one request at a time, then calls syncCartItem, which adds each local entry one request at a
 * time and opens checkout after the last one. A CartChangeArg from Bus re-checks the empty state.
 */
package com.lanrevan.dabdoob;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanrevan.dabdoob.adapters.cart.CartAdapter;
import com.lanrevan.dabdoob.api.ApiClient;
import com.lanrevan.dabdoob.api.RequestHeaders;
import com.lanrevan.dabdoob.model.AddToCartResponse;
import com.lanrevan.dabdoob.model.BasicModel;
import com.lanrevan.dabdoob.model.bus.CartChangeArg;
import com.lanrevan.dabdoob.notifications.Analytics;
import com.lanrevan.dabdoob.notifications.Analytics2;
import com.lanrevan.dabdoob.notifications.AddressQuery;
import com.lanrevan.dabdoob.notifications.AppState;
import com.lanrevan.dabdoob.notifications.Bus;
import com.lanrevan.dabdoob.notifications.CartManager;
import com.lanrevan.dabdoob.notifications.LayoutFactory;
import com.lanrevan.dabdoob.notifications.Navigator;
import com.lanrevan.dabdoob.notifications.ToastUtil;
import com.lanrevan.dabdoob.strings.AppResources;
import com.lanrevan.dabdoob.strings.FrameParamsFactory;
import com.lanrevan.dabdoob.strings.LayoutParamsFactory;
import com.lanrevan.dabdoob.views.CardList;
import com.lanrevan.dabdoob.views.CheckoutButton;
import com.lanrevan.dabdoob.views.EmptyStateView;
import com.lanrevan.dabdoob.views.StateLayout;

import java.util.List;

public class CartActivity extends BaseActivity {
    LinearLayout listLayout;
    CardList cartList;
    CartAdapter cartAdapter;
    CheckoutButton checkoutButton;
    StateLayout stateLayout;
    EmptyStateView emptyStateView;

    // Sends the cart entries one by one, then opens checkout once all were added
    private void syncCartItem(int index)   {
        stateLayout.showLoading();
        // Stops once index passes the last entry; with two entries, indexes 0 and 1 are sent and
        // index 2 opens checkout, while an empty cart reaches index 0 and falls to the empty check
        // below instead.
        if (index >= AppState.getInstance().getItems().size() && index != 0) {
            // Checkout tracking sends total quantity, the number of distinct entries and the total
            // price, each as a string.
            Analytics2.EventParams eventObject = Analytics2.EventParams.builder();
            int count = AppState.getInstance().getCount();
            int types = AppState.getInstance().getItems().size();
            float totalprice = AppState.getInstance().getTotal();

            eventObject.clear();
            eventObject.put(Analytics2.TrackingPage.QTY.get(), count + "");
            eventObject.put(Analytics2.TrackingPage.Types.get(), types + "");
            eventObject.put(Analytics2.TrackingPage.Sum.get(), totalprice + "");
            Analytics2.track(Analytics2.TrackingAction.Checkout, eventObject);
            Analytics.track(Analytics.AnalyticsEvent.Checkout);

            stateLayout.showContent();
            Navigator.from(context).openCheckout();
            return;
        }

        if (AppState.getInstance().getItems().isEmpty()) {
            stateLayout.showContent();
            return;
        }

        // Entries are read by position, so the list must not change while the chain runs.
        AppState.AppStateEntry entry = (AppState.AppStateEntry) AppState.getInstance().getItems().get(index);

        Analytics2.EventParams eventObject = Analytics2.EventParams.builder();
        eventObject.setProduct(entry.getProduct());
        eventObject.setItem(entry);
        Analytics2.track(Analytics2.TrackingAction.ProductCheckout, eventObject);

        ApiClient apiClient = ApiClient.getInstance();
        String queryString = AddressQuery.getQueryString();
        RequestHeaders headers = RequestHeaders.create(context);
        headers.setAuthMode(RequestHeaders.AuthMode.NONE);
        apiClient.addToCart(queryString, entry, headers, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                BasicModel basicModel = (BasicModel) response;
                AddToCartResponse addToCartResponse = (AddToCartResponse) basicModel.result;
                // The next entry is sent only from this callback, so requests never overlap and
                // follow list order.
                AppState.getInstance().addItem(addToCartResponse.cartId, entry);
                syncCartItem(index + 1);
            }

            @Override
            public void onError(ApiClient.ApiError error) {
                // Builds a toast from the product title, the variant name if any and the server
                // message on a new line, then clears all of AppState, not only the failed entry,
                // and stops the chain.
                String message = entry.getProduct().title;
                if(entry.getVariant() != null){
                    message += " " + entry.getVariant().name;
                }
                if(error.message != null) {
                    message += "\n";
                    message += error.message;
                }
                ToastUtil.show(message);
                AppState.getInstance().clear();
                stateLayout.showContent();
            }
        });
    }

    /**
     * An old overlay is removed first so repeated calls never stack views, and a new one is added
     * only while the count is zero; its action closes the cart.
     */
    private void showEmptyState() {
        if (emptyStateView != null) {
            stateLayout.removeView(emptyStateView);
            emptyStateView = null;
        }
        if (AppState.getInstance().getCount() == 0) {
            emptyStateView = new EmptyStateView(context);
            emptyStateView.setContent(AppResources.AppIcons.EmptyCart, AppResources.AppStrings.EmptyCart.get());
            emptyStateView.setAction(AppResources.text("Add some item to it"), v -> finish());
            stateLayout.addView(emptyStateView, FrameParamsFactory.fill());
        }
    }

    @Override
    protected boolean isScrollable() {
        return true;
    }

    /**
     * Each round takes the first id and deletes it; the next round sees a shorter list only
     * because removeItem drops that id, and an empty list hands over to syncCartItem(0). An error
     * ends the chain before checkout.
     */
    final void removeStaleItems() {
        List<String> staleIds = AppState.getInstance().getItemIds();
        stateLayout.showLoading();
        if (staleIds.size() == 0) {
            syncCartItem(0);
            return;
        }
        String staleId = staleIds.get(0);
        ApiClient apiClient = ApiClient.getInstance();
        String cartId = AppState.getInstance().getCartId();
        RequestHeaders headers = RequestHeaders.create(context);
        headers.setAuthMode(RequestHeaders.AuthMode.NONE);
        apiClient.removeFromCart(staleId, cartId, headers, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                AppState.getInstance().removeItem(staleId);
                removeStaleItems();
            }

            @Override
            public void onError(ApiClient.ApiError error) {
                stateLayout.showContent();
            }
        });
    }

    @Override
    View createContentView() {
        checkoutButton = new CheckoutButton(context);
        checkoutButton.setLayoutParams(FrameParamsFactory.sized(ViewGroup.LayoutParams.MATCH_PARENT, AppResources.AppDimens.ButtonHeight.get()));
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        cartList = new CardList(context);
        // The card list and the checkout button are stacked inside one vertical layout that fills
        // the content area.
        listLayout.addView(LayoutFactory.stack(cartList, checkoutButton), LayoutParamsFactory.fill());
        stateLayout = new StateLayout(context);
        stateLayout.setupContent(listLayout);
        LayoutFactory.Page page = LayoutFactory.page(AppResources.AppStrings.AddToCart.get(), stateLayout);
        return page.view;
    }

    @e.e.a.h_2
    public void update(CartChangeArg changeArg) {
        // Only the empty state is re-evaluated here; the list contents are left to CartAdapter.
        showEmptyState();
    }

    @Override
    void onLoadData() {
        // Registering first means cart changes made later by CartAdapter reach update.
        Bus.getInstance().register(this);
        cartAdapter = new CartAdapter(context);
        cartList.setAdapter(cartAdapter);
        cartList.setAsLinear(true);
        cartList.setItemsSpace(AppResources.AppDimens.PagePadding.get());
        // Checkout does not start here directly; it runs through the login check, which receives
        // this activity inside CheckoutLoginCallback.
        checkoutButton.setOnClickListener(v -> CartManager.getInstance().requireLogin(context, true, new CheckoutLoginCallback(this)));
        showEmptyState();
    }
}
