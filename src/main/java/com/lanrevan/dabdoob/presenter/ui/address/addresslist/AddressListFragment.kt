/*
 * Lists the user's saved addresses, lets them delete or edit one, and in choose mode lets them
 * pick one to go on to checkout. Picking an address saves the current area and AREA_ID from
 * Preferences, writes the picked address's area in their place, then asks the view model to check
 * the cart. The cartLiveData observer then either goes to checkout or shows a warning sheet whose
 * cancel paths restore the saved area. An address with id -1, or the by-phone action, opens a
 * sheet that submits a name and phone; the address that comes back takes the same
 * area-and-cart-check path.
 */
package com.lanrevan.dabdoob.presenter.ui.address.addresslist

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import cart.CartAlertView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.entity.AreasItem
import com.lanrevan.dabdoob.core.entity.address_fields.AddressFields
import com.lanrevan.dabdoob.core.entity.address_fields.Item
import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.ui.addeditaddress.AddAndEditAdressFragment
import com.lanrevan.dabdoob.presenter.ui.addeditaddress.type.FieldType
import com.lanrevan.dabdoob.presenter.ui.address.addresslist.view.SendWithOutAddressSheetView
import app.common.LoadingCallback
import app.common.LoadingViewModel
import app.ui.feedback.BottomSheetFactory
import app.format.PhoneUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.AddressListFragmentArgs
import app.lannezo.LanneZoDirections
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class AddressListFragment : BaseFragment() {

    /**
     * Must be set before cartLiveData emits, because that observer serializes it to JSON for
     * checkout.
     */
    private lateinit var addressSelected: AddressFields

    private var warningDialog: BottomSheetDialog? = null

    private lateinit var addressListView: AddressListView

    /**
     * Position of the row whose delete was last requested; the deleteResult observer removes this
     * position from viewModel.addressFields.
     */
    private var selectedIndex: Int? = null

    val viewModel: AddressListViewModel by viewModel()

    val navArgs: AddressListFragmentArgs by navArgs()

    private val preferences by inject<Preferences>()

    val cartManager by inject<CartManager>()

    /**
     * Area held in Preferences before the latest pick; restoreLastArea puts it back when the user
     * dismisses the cart-problem warning.
     */
    lateinit var lastArea: AreasItem

    /**
     * AREA_ID preference before the latest pick, "0" if none was stored; restored together with
     * lastArea.
     */
    lateinit var lastAreaId: String
    private val countryStore by inject<PhoneUtils>()
    var byPhoneDialog: BottomSheetDialog? = null
        private set
    var byPhoneView: SendWithOutAddressSheetView? = null
        private set
    /**
     * Starts from navArgs.byPhone, is passed to the checkout action, then cleared after one
     * checkout so later picks go as normal orders.
     */
    private var byPhoneMode = false
    override fun createViewModel(): LoadingViewModel = viewModel

    override fun createContentView(): View {
        // The view gets three callbacks: delete by id at a row index, open the edit screen, and
        // select an address for checkout.
        addressListView = AddressListView(requireContext(), onclick = { index, addressId ->
            selectedIndex = index
            viewModel.deleteAddress(addressId)

        }, clickToEdit = { position, addressFields ->
            findNavController().navigate(
                LanneZoDirections.actionToAddEditAddress(
                    AddAndEditAdressFragment.Companion.Mode.Edit(addressFields),
                    true,
                    false
                )
            )
        }, selectAddress = navArgs.chooseMode, selectAddressAct = { address ->
            if (address != null) {
                // An address with id -1 stands for sending the order by phone
                if (address.id != -1) {
                    addressSelected = address
                    var areaItem: Item? = null
                    address.items?.forEach { item ->
                        if (areaItem == null) {
                            // Only the first group that has an AREA field counts; for groups [no
                            // area, area 7, area 9] the result is area 7.
                            areaItem = item.items.find { it.type == FieldType.AREA.value }
                        }
                    }


                    // Saved before being overwritten so a cart-problem warning can roll the choice
                    // back.
                    lastAreaId = Preferences.instance?.getPrefsString(Preferences.AREA_ID) ?: "0"
                    Preferences.instance?.area?.let { lastArea = it }
                    // Falls back from the area field's id to address.areaId to 0; an area field
                    // with id 12 and areaId 5 gives "12".
                    val id = areaItem?.area?.id ?: address.areaId ?: 0

                    Preferences.instance?.setPrefsString(Preferences.AREA_ID, id.toString())
                    val pre = Preferences.instance
                    val areaResponse = areaItem?.area

                    if (areaResponse != null && pre != null) {
                        pre.area = areaResponse
                    } else {
                        // Without an area field, fall back to an area made from the address's area id
                        Preferences.instance?.area = AreasItem(
                            address.areaId ?: 0, "", false, null, "", null, false, "", false, 0, null
                        )
                    }

                    // With no cart there is no check, so nothing navigates to checkout.
                    val chartBody = cartManager.getCart()?.getCheckCartBody()
                    chartBody?.let { viewModel.checkCartForProblem(it) }
                } else {
                    showByPhoneBottomSheet()
                }
            } else showSnackbar(StringProvider.selectAddress)

        })

        byPhoneMode = navArgs.byPhone
        observeViewModel()
        setRetryAction { viewModel.getAddresses() }
        if (navArgs.chooseMode) {
            addressListView.toolBar.backToolbar.setTitle(StringProvider.selectAddress)
        }
        // PhoneUtils is injected and holds the country list; it is fetched only while empty, and
        // the countryLiveData observer replaces its contents.
        if (countryStore.countries.isEmpty()) viewModel.getCountry()
        addressListView.byPhoneAct = { showByPhoneBottomSheet() }
        return addressListView

    }


    /**
     * Builds the sheet and dialog once and reshows the same dialog afterwards, so the callback and
     * view are created a single time.
     */
    fun showByPhoneBottomSheet() {
        if (byPhoneDialog != null) {
            byPhoneDialog!!.show()

        } else {
            val cb = object : LoadingCallback {
                override fun showLoading() {
                    // The callback may be called off the main thread, so each UI change is posted
                    // to Main through lifecycleScope.
                    lifecycleScope.launch(Dispatchers.Main) {
                        byPhoneView?.submitButton?.startLoading()
                    }
                }

                override fun onSuccess() {
                    lifecycleScope.launch(Dispatchers.Main) {
                        byPhoneView?.submitButton?.stopLoading()
                        byPhoneDialog?.dismiss()
                        byPhoneView?.resetPhoneField()
                    }
                }

                override fun onError(exception: Exception) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        byPhoneView?.submitButton?.stopLoading()
                        showSnackbar(exception.localizedMessage)
                    }
                }
            }
            // Submitting starts the button spinner, then the view model reports progress through
            // cb; on success the dialog closes and the phone field is cleared.
            val sheetView = SendWithOutAddressSheetView(requireContext(),
                countryStore, callbackClose = {
                    byPhoneDialog?.dismiss()
                    byPhoneView?.resetPhoneField()
                }, submitAct = { name, phone ->
                    byPhoneView?.submitButton?.startLoading()
                    viewModel.addAddressByPhone(cb, name, phone)
                })
            byPhoneView = sheetView
            byPhoneDialog = BottomSheetFactory.showSheet(requireContext(), sheetView)
        }
    }


    private fun observeViewModel() {
        // The cast gives an ArrayList so the delete observer can remove rows in place.
        viewModel.dynamicAddresses.observe(this) { response ->
            viewModel.addressFields = response.items as ArrayList<AddressFields>?
            addressListView.setupView(
                viewModel.addressFields, response.orderByPhoneStatus ?: false
            )
        }
        viewModel.cartLiveData.observe(this) { response ->

            if (response.problems.isNotEmpty()) {
                showChangeAddressWarning()
            } else {
                val addressSelectedJson = Gson().toJson(addressSelected)
                val action = LanneZoDirections.actionToCheckout(
                    addressSelectedJson,
                    byPhoneMode
                )
                navigate(action)
                byPhoneMode = false
            }
        }
        // The removed row is the one at selectedIndex, and the list is redrawn from the trimmed
        // addressFields.
        viewModel.deleteResult.observe(this) {
            selectedIndex?.let {
                viewModel.addressFields?.removeAt(it)
                addressListView.setupView(
                    viewModel.addressFields,
                    viewModel.dynamicAddresses.value?.orderByPhoneStatus ?: false
                )
            }

            // A null or emptied list is redrawn with null so the view can show its empty state.
            if (viewModel.addressFields == null || viewModel.addressFields!!.isEmpty())
                addressListView.setupView(
                    null,
                    viewModel.dynamicAddresses.value?.orderByPhoneStatus ?: false
                )
        }

        viewModel.addressLiveData.observe(this) { address ->
            addressSelected = address
            // AREA_ID comes only from address.areaId here, and lastArea and lastAreaId are not
            // updated, so a later warning restores the values saved at the last manual pick.
            Preferences.instance?.setPrefsString(Preferences.AREA_ID, (address.areaId ?: 0).toString())
            var areaItem: Item? = null

            addressSelected.items?.forEach { item ->
                if (areaItem == null) {
                    areaItem = item.items.find { it.type == FieldType.AREA.value }
                }
            }

            val pre = Preferences.instance
            val areaResponse = areaItem?.area
            if (areaResponse != null && pre != null) {
                pre.area = areaResponse
            } else {
                Preferences.instance?.area = AreasItem(
                    address.areaId ?: 0, "", false, null, "", null, false, "", false, 0, null
                )
            }

            val chartBody = cartManager.getCart()?.getCheckCartBody()
            chartBody?.let { viewModel.checkCartForProblem(it) }
            // The by-phone address has arrived, so the phone field is cleared for the next use.
            byPhoneView?.resetPhoneField()
        }

        viewModel.countryLiveData.observe(this) { countries ->
            countryStore.countries.clear()
            countries.items?.let { countryStore.countries.addAll(it) }
        }
    }

    private fun showChangeAddressWarning() {

        // Closing the alert drops the picked area by restoring the previous one.
        val view = CartAlertView(context, {}) {
            restoreLastArea()
            warningDialog?.dismiss()
        }
        // The first action also restores the previous area; the second leaves the screen via
        // popBackStack and keeps the picked area.
        view.setActions({
            warningDialog?.dismiss()
            restoreLastArea()
        }) {
            findNavController().popBackStack()
            warningDialog?.dismiss()
        }
        // The dialog is created on the first warning only; later warnings reshow it.
        val dialog = warningDialog
        if (dialog == null) {
            warningDialog = BottomSheetFactory.showSheet(requireContext(), view)
        } else {
            dialog.show()
        }
    }


    private fun restoreLastArea() {
        // The isInitialized checks are needed because these fields are set only by a manual pick;
        // before one, nothing is restored.
        if (::lastAreaId.isInitialized) Preferences.instance?.setPrefsString(Preferences.AREA_ID, lastAreaId)
        if (::lastArea.isInitialized) Preferences.instance?.area = lastArea
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume so changes made on the add/edit screen appear when returning.
        viewModel.getAddresses()
    }
}
