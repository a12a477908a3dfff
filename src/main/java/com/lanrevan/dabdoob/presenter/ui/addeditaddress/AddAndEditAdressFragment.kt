/*
 * Runs the screen for adding a new address or editing an existing one, with a dynamic form built
 * from server-supplied address fields. It works through a view model shared with the area and
 * location picker screens. createContentView builds the view, seeds the shared model from the
 * navigation mode and subscribes to its events before loading countries. The countries result then
 * either loads the field definitions (new) or renders the stored address (edit). Each later resume
 * copies any area or map location picked elsewhere back into the form, and saving posts the form
 * as a DynamicAddressBody.
 */
package com.lanrevan.dabdoob.presenter.ui.addeditaddress

import android.os.Parcelable
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.lannezo.AddAddressFragmentArgs
import app.address.AddressField
import app.common.LoadingViewModel
import app.format.PhoneUtils
import app.tracking.UserEventTracker
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.entity.Location
import com.lanrevan.dabdoob.core.entity.address_fields.AddressFields
import com.lanrevan.dabdoob.core.entity.address_fields.Item
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.network.model.body.DynamicAddressBody
import com.lanrevan.dabdoob.network.model.body.DynamicAddressBodyItem
import com.lanrevan.dabdoob.network.model.dto.LatLngDTO
import app.widget.InputField
import presenter.location.AreaSelectorView
import presenter.location.LocationMapView
import com.lanrevan.dabdoob.presenter.ui.addeditaddress.type.FieldType
import com.lanrevan.dabdoob.presenter.ui.address.chooselocation.ChooseLocationViewModel
import com.lanrevan.dabdoob.presenter.ui.cart.AddToCartFragment
import kotlinx.parcelize.Parcelize
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import top.defaults.drawabletoolbox.DrawableBuilder

class AddAndEditAdressFragment : BaseFragment() {
    /**
     * Shared with the activity, so the area, coordinates and selected area id that picker screens
     * write here are still present when this screen resumes.
     */
    private val chooseLocationViewModel by sharedViewModel<ChooseLocationViewModel>()
    /**
     * Assigned in createContentView; every later access goes through a safe call.
     */
    private var addressView: AddAndEditAddressView? = null
    val preferences by inject<Preferences>()
    /**
     * Set only in edit mode from the navigation argument; used to render rows once countries
     * arrive and as the fallback street-fill source in onResume.
     */
    private var addressFields: AddressFields? = null
    val navArgs by navArgs<AddAddressFragmentArgs>()
    /**
     * Written by saveAddress just before the request, so the save-result observer can tell whether
     * an add or an edit finished.
     */
    private var newMode = false
    /**
     * Stays false through the first onResume, which directly follows view creation, so the picker
     * sync in onResume runs only on returns to this screen.
     */
    private var resumed = false
    private val countryUtils by inject<PhoneUtils>()


    /**
     * Must run after addressView exists, because it sets the toolbar title and the area on the
     * view.
     */
    private fun setupMode() {
        chooseLocationViewModel.editMode = navArgs.mode is Mode.Edit
        when (navArgs.mode) {
            is Mode.New -> {
                // selectedIndex holds the id of the chosen area, here taken from the area saved in
                // preferences.
                chooseLocationViewModel.lastAreaItem = preferences.area
                preferences.area?.id?.let {
                    chooseLocationViewModel.selectedIndex = it
                }
            }
            is Mode.Edit -> {
                addressView?.toolBar?.addAddressToolbar?.setTitle(StringProvider.editAddress)
                addressFields = (navArgs.mode as Mode.Edit).address
                addressFields?.let {
                    chooseLocationViewModel.addressItem = it
                }
                // Keeps the first AREA item found in any field group; the null check stops later
                // groups from overwriting it.
                var areaFieldItem: Item? = null
                chooseLocationViewModel.addressItem.items?.forEach { areaFields ->
                    if (areaFieldItem == null) {
                        areaFieldItem = areaFields.items.firstOrNull {
                            it.type == FieldType.AREA.value
                        }
                    }
                }
                chooseLocationViewModel.lastAreaItem = areaFieldItem?.area
                areaFieldItem?.area?.id?.let {
                    chooseLocationViewModel.selectedIndex = it
                }
                var locationFieldItem: Item? = null
                chooseLocationViewModel.addressItem.items?.forEach { geoAddressFields ->
                    if (locationFieldItem == null) {
                        locationFieldItem = geoAddressFields.items.firstOrNull {
                            it.type == FieldType.MAP.value
                        }
                    }
                }
                // The map value is "lat,lng", so "29.3,47.9" becomes LatLngDTO(29.3, 47.9); an
                // empty value leaves latLng null as reset in createContentView.
                locationFieldItem?.value?.takeIf { it.isNotEmpty() }?.split(",")?.let {
                    chooseLocationViewModel.latLng = LatLngDTO(
                        it[0].toDouble(),
                        it[1].toDouble()
                    )
                }
            }
        }
        // Both modes end by showing the resolved area on the view.
        chooseLocationViewModel.lastAreaItem?.let {
            addressView?.setAreaId(it)
        }
    }

    /**
     * Values the generator passes to the callback are each paired with the selected area id and
     * placed ahead of the items the generator returns; with no view the body is empty.
     */
    private fun buildDataBody(): DynamicAddressBody {
        val list = ArrayList<DynamicAddressBodyItem>()
        val dynamicAddressBody: ArrayList<DynamicAddressBodyItem> =
            addressView?.dynamicViewGenerator?.buildRequestBody {
                list.add(
                    DynamicAddressBodyItem(
                        it,
                        chooseLocationViewModel.selectedIndex.toString(),
                    )
                )
            } ?: arrayListOf()
        list.addAll(dynamicAddressBody)
        return DynamicAddressBody(list)
    }

    override fun createViewModel(): LoadingViewModel {
        return chooseLocationViewModel
    }

    override fun createContentView(): View {
        // Fresh event and cleared coordinates keep a geocoding result or location left in the
        // shared model from an earlier visit from being applied here.
        chooseLocationViewModel.geoLocationResult = SingleLiveEvent()
        chooseLocationViewModel.latLng = null
        val context = requireContext()
        addressView = AddAndEditAddressView(
            context = context,
            countryUtils = countryUtils,
            mode = navArgs.mode,
            addEditAddress = {
                saveAddress(buildDataBody())
            },
            removeLocationAct = {
                chooseLocationViewModel.latLng = null
                addressView?.dynamicViewGenerator?.updateSubmitState()
            }
        )
        // Observers are attached before loadCountries so its result is not missed.
        setupMode()
        observeViewModel()
        chooseLocationViewModel.loadCountries()
        // In new mode with countries already loaded, only the field request can have failed, so
        // retry just that; otherwise restart from countries.
        setRetryAction {
            if (navArgs.mode == Mode.New && addressView?.countryUtils?.countries?.isNotEmpty() == true) {
                chooseLocationViewModel.loadAddressFields()
            } else {
                chooseLocationViewModel.loadCountries()
            }
        }
        return addressView ?: View(this.context)
    }

    fun observeViewModel() {
        // A response without items sends the user back with an error; otherwise rows are built and
        // the retry action is cleared.
        chooseLocationViewModel.addressFieldsEvent.observe(viewLifecycleOwner, {
            if (it.items == null) {
                findNavController().navigateUp()
                showSnackbar(StringProvider.addressFieldsNullError)
            } else {
                addressView?.toolBar?.addAddressToolbar?.setTitle(StringProvider.addAddressButton)
                addressView?.setupRows(it)
                loadingViewRef?.get()?.showContent()
                setRetryAction(null)
                loadingViewRef?.get()?.showContent()
            }
        })

        // Marks the previous back-stack entry so the screen below learns an address was added; it
        // navigates up even when the response carries an error message.
        chooseLocationViewModel.addressFieldsResult.observe(this, {
            it?.meta?.msg?.let { errorMessage ->
                showErrorSnackbar(errorMessage)
            }
            findNavController().previousBackStackEntry?.apply {
                savedStateHandle[AddToCartFragment.addNewAddressKey] = true
            }
            // Analytics only for a new address: coordinates come from the response's first MAP
            // item, or nulls when it has no location.
            if (isNewMode) {
                var locationFieldItem: Item? = null
                it?.data?.map()?.items?.forEach { geoAddressFields ->
                    if (locationFieldItem == null) {
                        locationFieldItem = geoAddressFields.items.firstOrNull {
                            it.type == FieldType.MAP.value
                        }
                    }
                }
                val latLng = locationFieldItem?.value?.takeIf { it.isNotEmpty() }
                val addressId = it?.data?.id
                latLng?.split(",")?.let {
                    //Analytics
                    UserEventTracker.trackAddressSelected(
                        addressId.toString(),
                        it[0].toDouble(),
                        it[1].toDouble()
                    )
                } ?: run {
                    UserEventTracker.trackAddressSelected(
                        addressId.toString(),
                        null,
                        null
                    )
                }
            }
            findNavController().navigateUp()
            loadingViewRef?.get()?.showContent()
            loadingViewRef?.get()?.showContent()
        })
        // Countries replace the list held by countryUtils, then new mode chains into loading
        // fields while edit mode renders the stored address with the submit button disabled and
        // greyed.
        chooseLocationViewModel.countryListEvent.observe(this) {
            addressView?.countryUtils?.countries?.clear()
            it.items?.let { items ->
                addressView?.countryUtils?.countries?.addAll(items)
            }
            if (navArgs.mode == Mode.New) {
                chooseLocationViewModel.loadAddressFields()
            } else {
                loadingViewRef?.get()?.showContent()
                loadingViewRef?.get()?.showContent()
                addressFields?.let {
                    addressView?.setupRows(it)
                    addressView?.toolBar?.addAddressToolbar?.txtEnd?.apply {
                        isEnabled = false
                        background = DrawableBuilder()
                            .solidColor(ColorProvider.grayButton)
                            .cornerRadius(SizeProvider.selectImageRadius.toInt())
                            .build()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Skipped on the first resume; later resumes follow a return from the area or location
        // picker.
        if (resumed) {
            var areaViewField: AddressField? = addressView?.dynamicViewGenerator?.findFieldByType(
                FieldType.AREA.value
            )
            areaViewField?.let { field ->
                preferences.country?.image?.let { image ->
                    (field.view as AreaSelectorView).bind(
                        image,
                        "${chooseLocationViewModel.lastAreaItem?.parentName},${chooseLocationViewModel.lastAreaItem?.name}"
                    )
                }
            }
            // A changed area invalidates the form: for example selectedIndex 5 and a newly picked
            // area 7 reset the fields, store 7 and drop the old coordinates, which belonged to the
            // previous area.
            chooseLocationViewModel.lastAreaItem?.let { areaItem ->
                if (areaItem.id != chooseLocationViewModel.selectedIndex) {
                    addressView?.setFieldType(areaViewField?.item?.reset)
                    chooseLocationViewModel.selectedIndex = areaItem.id
                    addressView?.setAreaId(areaItem)
                    chooseLocationViewModel.latLng = null
                    addressView?.dynamicViewGenerator?.latLngDTO = null
                }
            }
            // Only reached when a location is still set, so a location cleared by an area change
            // is not reapplied.
            chooseLocationViewModel.latLng?.let {
                addressView?.dynamicViewGenerator?.latLngDTO = it
                // The loaded address fields decide first; the edited address is the fallback when nothing was filled
                var streetFilled = false
                if ((chooseLocationViewModel.addressFieldsEvent.value as AddressFields?)?.fillStreet != null) {
                    val streetField = addressView?.dynamicViewGenerator?.findStreetField()
                    val geoLocationAddress = chooseLocationViewModel.geoLocationResult.value?.data?.address
                    // The street is filled only when the form has a street field and a geocoded
                    // address exists; the grey hint colour is then applied to the filled text.
                    if (streetField != null && geoLocationAddress != null) {
                        (streetField.view as InputField).apply {
                            setText(geoLocationAddress)
                            setGrayHintColor()
                        }
                        streetFilled = true
                    }
                }
                if (!streetFilled) {
                    addressFields?.fillStreet?.let {
                        val streetField = addressView?.dynamicViewGenerator?.findStreetField()
                        val geoLocationAddress = chooseLocationViewModel.geoLocationResult.value?.data?.address
                        if (streetField != null && geoLocationAddress != null) {
                            (streetField.view as InputField).apply {
                                setText(geoLocationAddress)
                                setGrayHintColor()
                            }
                        }
                    }
                }

                // Recentres the map field on the chosen coordinates.
                addressView?.dynamicViewGenerator?.findFieldByType(FieldType.MAP.value)?.let { field ->
                    (field.view as LocationMapView).setup(Location(it.lat, it.lng))
                }
                // Submit state is re-evaluated after area, location and street may have changed.
                addressView?.dynamicViewGenerator?.updateSubmitState()
            }
        }
        resumed = true
    }

    override fun onDestroy() {
        // Form fields are reset before the fragment is torn down.
        addressView?.resetFields()
        super.onDestroy()
    }

    /**
     * Read by the save-result observer to decide on analytics tracking.
     */
    val isNewMode: Boolean
        get() {
            return newMode
        }

    /**
     * In edit mode without an address id, no request is sent.
     */
    private fun saveAddress(addressDTO: DynamicAddressBody) {
        when (navArgs.mode) {
            is Mode.New -> {
                newMode = true
                chooseLocationViewModel.addAddress(addressDTO)
            }
            is Mode.Edit -> {
                newMode = false
                chooseLocationViewModel.addressItem.id?.let {
                    chooseLocationViewModel.editAddress(it, addressDTO)
                }
            }
        }
    }

    companion object {
        /**
         * Parcelable so it can travel as a navigation argument; Edit carries the address being
         * changed.
         */
        sealed class Mode : Parcelable {
            @Parcelize
            object New : Mode()

            @Parcelize
            data class Edit(val address: AddressFields) : Mode()
        }
    }
}
