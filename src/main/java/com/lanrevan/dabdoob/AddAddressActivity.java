/*
 * Creates a new address from the shared form that FormActivityBase provides, with the button text,
 * icon and title set for adding. Submitting shows the loading state and sends the address read
 * from the form to the server. On success it posts an AddressChangeArg on Bus, returns the new id
 * to the caller and closes the screen.
 */
package com.lanrevan.dabdoob;

import android.content.Intent;

import com.lanrevan.dabdoob.api.ApiClient;
import com.lanrevan.dabdoob.api.RequestHeaders;
import com.lanrevan.dabdoob.model.AddressAdded;
import com.lanrevan.dabdoob.model.BasicModel;
import com.lanrevan.dabdoob.model.bus.AddressChangeArg;
import com.lanrevan.dabdoob.notifications.Bus;
import com.lanrevan.dabdoob.notifications.ExtraKeys;
import com.lanrevan.dabdoob.strings.AppResources;

public class AddAddressActivity extends FormActivityBase{
    @Override
    String getButtonText() {
        return AppResources.AppStrings.Add.get();
    }

    @Override
    AppResources.AppIcons getButtonIcon() {
        return AppResources.AppIcons.Plus;
    }

    @Override
    String getPageTitle() {
        return AppResources.AppStrings.AddANewAddress.get();
    }

    @Override
    void submit() {
        stateLayout.showLoading();
        // The form values are read once, when submit is called, and edits made while the request
        // runs are not included.
        ApiClient.getInstance().addAddress(readAddress(), RequestHeaders.create(context), new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                BasicModel basicModel = (BasicModel) response;
                AddAddressActivity.this.stateLayout.showContent();
                // Posting this event makes a registered AddressListActivity clear its list and
                // load it again.
                Bus.getInstance().post(new AddressChangeArg());
                Intent intent = new Intent();
                // The caller gets the new address id under ExtraKeys.ID with RESULT_OK; the cast
                // assumes the server result is an AddressAdded.
                intent.putExtra(ExtraKeys.ID, ((AddressAdded) basicModel.result).id);
                AddAddressActivity.this.setResult(RESULT_OK, intent);
                AddAddressActivity.this.finish();
            }

            @Override
            public void onError(ApiClient.ApiError error) {
                // On failure the error view is shown; its action returns to the form with what the
                // user typed, so they can retry.
                AddAddressActivity.this.stateLayout.showError(v -> AddAddressActivity.this.stateLayout.showContent());
            }
        });
    }

    @Override
    protected boolean isScrollable() {
        return true;
    }

    @Override
    void onLoadData() {
        super.onLoadData();
    }
}
