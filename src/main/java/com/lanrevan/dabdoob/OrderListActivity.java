/*
 * Shows the user's orders as a list of cards inside a titled page, with loading, error and empty
 * states. createView builds the list inside a StateLayout. loadData starts loadOrders, which fills
 * the list from the server response.
 */
package com.lanrevan.dabdoob;

import android.view.View;
import android.widget.LinearLayout;

import com.lanrevan.dabdoob.list.adapter.ListAdapter;
import com.lanrevan.dabdoob.list.adapter.OrderAdapter;
import com.lanrevan.dabdoob.model.BasicModel;
import com.lanrevan.dabdoob.model.ListModel;
import com.lanrevan.dabdoob.model.Order;
import com.lanrevan.dabdoob.network.ApiClient;
import com.lanrevan.dabdoob.network.RequestHeaders;
import com.lanrevan.dabdoob.notifications.AppState;
import com.lanrevan.dabdoob.notifications.LayoutFactory;
import com.lanrevan.dabdoob.notifications.Navigator;
import com.lanrevan.dabdoob.strings.AppResources;
import com.lanrevan.dabdoob.strings.FrameParamsFactory;
import com.lanrevan.dabdoob.strings.LayoutParamsFactory;
import com.lanrevan.dabdoob.views.CardList;
import com.lanrevan.dabdoob.views.EmptyStateView;
import com.lanrevan.dabdoob.views.StateLayout;

public class OrderListActivity extends BaseActivity {

    LinearLayout rootLayout;
    CardList orderList;
    StateLayout pageContainer;

    /**
     * Shows loading, then requests the orders. On success the adapter is set even when the list is
     * empty. On error the error state offers a retry that calls this method again.
     */
    private void loadOrders() {
        pageContainer.showLoading();

        ApiClient.getInstance().fetchOrders(RequestHeaders.create(context), new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                pageContainer.showContent();
                ListModel orders = (ListModel) ((BasicModel) data).result;
                ListAdapter<Order> adapter = new OrderAdapter(context);
                adapter.setData(orders.data);
                orderList.setAdapter(adapter);

                // An empty result adds an empty-state view, centered on the container, with an
                // action button.
                if (orders.data.isEmpty()) {
                    EmptyStateView empty = new EmptyStateView(context);
                    empty.setup(AppResources.AppIcons.EmptyOrders, AppResources.translate("Your order list is empty"));
                    empty.setAction(AppResources.translate("Add an order"), v -> {
                        // The action closes this screen first. The shop opens only when AppState's
                        // cart quantity is above 0, so with an empty cart the user simply leaves
                        // this screen.
                        finish();
                        if (AppState.getInstance().getQuantity() > 0) {
                            Navigator.from(context).openShop();
                        }
                    });
                    pageContainer.addView(empty, FrameParamsFactory.centered());
                }
            }

            @Override
            public void onError(ApiClient.ApiError error) {
                pageContainer.showError(v -> loadOrders());
            }
        });
    }

    @Override
    View createView() {
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        orderList = new CardList(context);
        // Cards are laid out in a single line, spaced by the page padding.
        orderList.setAsLinear(true);

        pageContainer = new StateLayout(context);

        int p = AppResources.AppDimens.PagePadding.value();
        orderList.setItemsSpace(p);
        pageContainer.setupContent(orderList);

        rootLayout.addView(pageContainer, LayoutParamsFactory.matchParent());
        // The page helper wraps the column with the My Orders title, and its root is the view the
        // activity shows.
        return LayoutFactory.page(AppResources.AppStrings.MenuMyOrders.value(), rootLayout).root;
    }

    @Override
    void loadData() {
        loadOrders();
    }
}
