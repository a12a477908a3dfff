/*
 * Edits a saved address whose id arrives in the ExtraKeys.ID extra, using the form fields from
 * FormActivityBase. onLoadData fetches the address and copies it into the form. Submitting reads
 * the form, attaches the same id and sends an update. A successful update posts AddressChangeArg
 * so the address list reloads, then closes.
 */
package com.lanrevan.dabdoob;

import com.lanrevan.dabdoob.api.ApiClient;
import com.lanrevan.dabdoob.api.RequestHeaders;
import com.lanrevan.dabdoob.model.Address;
import com.lanrevan.dabdoob.model.BasicModel;
import com.lanrevan.dabdoob.model.bus.AddressChangeArg;
import com.lanrevan.dabdoob.notifications.Bus;
import com.lanrevan.dabdoob.notifications.ExtraKeys;
import com.lanrevan.dabdoob.strings.AppResources;

public class EditAddressActivity extends FormActivityBase{
    /**
     * Holds the last address fetched by loadAddress; it stays null until the fetch succeeds.
     */
    private Address address;

    private void loadAddress(){
        stateLayout.showLoading();
        ApiClient.getInstance().getAddress(getIntent().getStringExtra(ExtraKeys.ID), 
                RequestHeaders.create(context), new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                stateLayout.showContent();
                BasicModel basicModel = (BasicModel) response;
                EditAddressActivity.this.address = (Address) basicModel.result;
                EditAddressActivity.this.bindAddress ();
            }

            @Override
            public void onError(ApiClient.ApiError error) {
                // Retrying repeats the whole fetch, which also fills the form again.
                stateLayout.showError(v -> loadAddress());
            }
        });
    }

    private void bindAddress(){
        nameField.setText(address.name);
        blockField.setText(address.block);
        streetField.setText(address.street);
        avenueField.setText(address.avenue);
        buildingField.setText(address.building);
        floorField.setText(address.floor);
        apartmentField.setText(address.apartment);
        extraDetailsField.setText(address.extraDetails);
        // The area is set by id and name together rather than through a text field.
        setArea(address.areaId, address.area);
    }

    @Override
    String getButtonText() {
        return AppResources.AppStrings.Confirm.get();
    }

    @Override
    AppResources.AppIcons getButtonIcon() {
        return AppResources.AppIcons.Edit;
    }

    @Override
    String getPageTitle() {
        return AppResources.AppStrings.EditAddress.get();
    }

    @Override
    void submit() {
        stateLayout.showLoading();
        Address address = readAddress();
        // The id comes from the intent, not from the loaded address, so the update targets the
        // address this screen was opened for even if the fetch never succeeded.
        address.id = getIntent().getStringExtra(ExtraKeys.ID);
        ApiClient.getInstance().updateAddress(address, 
                RequestHeaders.create(context), new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                EditAddressActivity.this.stateLayout.showContent();
                Bus.getInstance().post(new AddressChangeArg());
                EditAddressActivity.this.finish();
            }

            @Override
            public void onError(ApiClient.ApiError error) {
                // The error action returns to the form with the edits kept, so the user can submit
                // again.
                EditAddressActivity.this.stateLayout.showError(v -> EditAddressActivity.this.stateLayout.showContent());
            }
        });
    }
    @Override
    void onLoadData() {
        // The base class setup runs first, then the address is fetched and bound into the form.
        super.onLoadData();
        loadAddress();
    }
}
