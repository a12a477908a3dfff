/*
 * Shows the user's saved addresses in a card, with an add button below it. onLoadData registers
 * the activity on Bus and fetches the list, and a successful fetch shows the list in reverse
 * server order. Tapping a row opens that address for editing, and the add button opens the add
 * screen. An AddressChangeArg on Bus clears the rows and runs the fetch again, so the add and edit
 * screens refresh this list.
 */
package com.lanrevan.dabdoob;

import android.view.View;
import android.widget.LinearLayout;

import com.lanrevan.dabdoob.api.ApiClient;
import com.lanrevan.dabdoob.api.RequestHeaders;
import com.lanrevan.dabdoob.model.Address;
import com.lanrevan.dabdoob.model.BasicModel;
import com.lanrevan.dabdoob.model.ListModel;
import com.lanrevan.dabdoob.model.bus.AddressChangeArg;
import com.lanrevan.dabdoob.notifications.Bus;
import com.lanrevan.dabdoob.notifications.LayoutFactory;
import com.lanrevan.dabdoob.notifications.Navigator;
import com.lanrevan.dabdoob.strings.AppResources;
import com.lanrevan.dabdoob.strings.CardColors;
import com.lanrevan.dabdoob.strings.LayoutParamsFactory;
import com.lanrevan.dabdoob.views.ActionButton;
import com.lanrevan.dabdoob.views.AddressItemView;
import com.lanrevan.dabdoob.views.CardContainer;
import com.lanrevan.dabdoob.views.Divider;
import com.lanrevan.dabdoob.views.EmptyStateView;
import com.lanrevan.dabdoob.views.StateLayout;

import e.e.a.h_2;

import java.util.Collections;
import java.util.List;

public class AddressListActivity extends BaseActivity{
    LinearLayout listLayout;
    ActionButton addButton;
    StateLayout stateLayout;

    /**
     * On failure the error view's retry action runs this same method, so the user can try again as
     * often as needed.
     */
    private void loadAddresses(){
        stateLayout.showLoading();
        ApiClient.getInstance().listAddresses(RequestHeaders.create(context), new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                BasicModel basicModel = (BasicModel) response;
                stateLayout.showContent();
                List<Address> addresses = ((ListModel) basicModel.result).data;
                
                // Reverses the server list in place, so for server order A, B, C the rows show C,
                // B, A.
                Collections.reverse(addresses);
                showAddresses(addresses);
            }

            @Override
            public void onError(ApiClient.ApiError error) {
                stateLayout.showError(v -> loadAddresses());
            }
        });
    }

    private void showAddresses(List<Address> addresses){
        // An empty list only installs the empty state view on stateLayout; the loop below then
        // adds nothing.
        if(addresses.size() == 0){
            EmptyStateView emptyStateView = new EmptyStateView(context);
            emptyStateView.setContent(AppResources.AppIcons.EmptyAddresses, AppResources.text("Your address list is empty"));
            emptyStateView.setAction(AppResources.text(AppResources.AppStrings.AddAnAddress.get()), v -> Navigator.from(context).openAddAddress());
            stateLayout.setEmptyState(emptyStateView);
        }
        // Each address adds a row and then a divider, so the last row is also followed by a
        // divider.
        for(Address address: addresses){
            AddressItemView itemView = new AddressItemView(context);
            itemView.set(address);
            LayoutParamsFactory.Params itemParams = LayoutParamsFactory.wrap();
            itemParams.setMargin(AppResources.AppDimens.AddressListItemsMargin.get());
            listLayout.addView(itemView, itemParams);
            Divider divider = new Divider(context);
            LayoutParamsFactory.Params dividerParams = LayoutParamsFactory.margins();
            dividerParams.setMargins(AppResources.AppDimens.AddressListItemsMargin.get(), 0,
                    AppResources.AppDimens.AddressListItemsMargin.get(), 0);
            listLayout.addView(divider, dividerParams);
            // The lambda captures this row's address, so each row opens the edit screen for its
            // own id.
            itemView.setOnClickListener(v -> Navigator.from(context).openEditAddress(address.id));
        }
    }

    @Override
    View createContentView() {
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);

        addButton = new ActionButton(context);
        addButton.setContent(AppResources.AppIcons.Plus, AppResources.AppStrings.AddAddress.get());
        addButton.setOnClickListener(v -> Navigator.from(context).openAddAddress());

        int radius = AppResources.AppDimens.AddressListCardRadius.get();
        CardContainer cardContainer = LayoutFactory.card(listLayout, CardColors.surface(), radius);
        stateLayout = new StateLayout(context);
        stateLayout.setupContent(LayoutFactory.stack(LayoutFactory.padded(AppResources.AppDimens.PagePadding.get(), cardContainer), addButton));
        LayoutFactory.Page page = LayoutFactory.page(AppResources.AppStrings.MyAddresses.get(), stateLayout);
        return page.view;
    }

    /**
     * Rows must be removed before reloading, because showAddresses only appends and would
     * otherwise show every address twice.
     */
    @h_2
    public void update(AddressChangeArg changeArg){
        listLayout.removeAllViews();
        loadAddresses();
    }

    @Override
    void onLoadData(){
        // Registering before the first fetch ensures an AddressChangeArg posted during or after
        // that fetch still reloads the list.
        Bus.getInstance().register(this);
        loadAddresses();
    }
}
