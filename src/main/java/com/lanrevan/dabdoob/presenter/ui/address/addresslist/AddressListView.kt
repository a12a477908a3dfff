/*
 * Shows the user's saved addresses on a bottom-bar screen, either as a list to manage or as a
 * picker. The init block sets up the toolbar, the bottom button, an empty state, a hint link and a
 * bottom-sheet delete confirmation. setupView then fills a RecyclerView through GiftCardAdapter
 * with one AddressListItemView per address. In picker mode, AddressSelector marks one entry as
 * selected and stores it in addressSelected, and the bottom button passes that entry to
 * selectAddressAct. Edit taps go to clickToEdit at once, while delete taps reach onclick only
 * after the sheet is confirmed.
 */
package com.lanrevan.dabdoob.presenter.ui.address.addresslist

import app.address2.AddressListItemView
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.bottombar.BottomBarLayout
import app.callback.NoArgAction
import app.callback.SingleArgAction
import com.dabdoobapp.android.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.dabdoob.core.entity.address_fields.AddressFieldItems
import com.lanrevan.dabdoob.core.entity.address_fields.AddressFields
import com.lanrevan.dabdoob.core.entity.address_fields.Item
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import com.lanrevan.dabdoob.presenter.ui.addeditaddress.AddAndEditAdressFragment
import com.lanrevan.dabdoob.presenter.ui.addeditaddress.type.FieldType
import app.lannezo.LanneZoDirections
import app.ui.loginalert.LoginAlertView
import app.navigation.NavigationHelper
import recycler.GiftCardAdapter
import recycler.LayoutManagerFactory
import app.widget.LinkTextView

/**
 * Built only in code, with callbacks passed to the constructor, so the standard XML View
 * constructors are not provided. selectAddress chooses between manage mode and picker mode for the
 * whole lifetime of the view.
 */
@SuppressLint("ViewConstructor")
class AddressListView(
    context: Context,
    private var onclick: ((pos: Int, id: Int) -> Unit)?,
    private var clickToEdit: ((id: Int, addressFields: AddressFields) -> Unit)?,
    val selectAddress: Boolean,
    selectAddressAct: (AddressFields?) -> Unit
) : BottomBarLayout(context) {

    /**
     * Called from the link part of doNotKnowAddressText. It stays null until a caller assigns it,
     * and while null, tapping the link does nothing.
     */
    var byPhoneAct: (() -> Unit)? = null
    /**
     * This is created again on every setupView call. AddressSelector reads it, so setupView must
     * run before any item can be selected.
     */
    lateinit var adapter: GiftCardAdapter
    /**
     * Holds the entry last picked through AddressSelector. It stays null until then, and
     * selectAddressAct can receive that null.
     */
    var addressSelected: AddressFields? = null
    private lateinit var addressRecycler: RecyclerView
    private val doNotKnowAddressText = LinkTextView(context)
    private var emptyStateView: View
    private val bottomSheetDialog = BottomSheetDialog(context, R.style.CustomBottomSheetDialog)
    /**
     * The actions given here both just dismiss the sheet. setupView replaces them through
     * setActions each time an item's delete is tapped.
     */
    private val deleteWarningView = LoginAlertView(context, { bottomSheetDialog.dismiss() },
        object : NoArgAction {
            override fun call() {
                bottomSheetDialog.dismiss()
            }
        })

    init {
        setToolbarType(CustomToolbar.Toolbar.BACK_TOOLBAR, StringProvider.myAddress)
        // In manage mode, the main button opens the add-address screen. In picker mode, every path
        // passes addressSelected to selectAddressAct, whether it is null or not. The third lambda
        // also forwards the selection, and the fourth opens the add-address screen.
        setAddressListButton(object : SingleArgAction<String> {
            override fun accept(x: String) {
                if (!selectAddress)
                    NavigationHelper.findNavController(this@AddressListView).navigate(
                        LanneZoDirections.actionToAddEditAddress(
                            AddAndEditAdressFragment.Companion.Mode.New,
                            true, false
                        )
                    )
                else if (addressSelected != null) {
                    var area: Item? = null
                    addressSelected?.items?.forEach { fieldItems ->
                        if (area == null) {
                            area = fieldItems.items.firstOrNull { it.type == FieldType.AREA.value }
                        }
                        area?.area
                    }
                    selectAddressAct.invoke(addressSelected)
                } else selectAddressAct.invoke(addressSelected)
            }
        }, selectAddress, { selectAddressAct.invoke(addressSelected) }, {
            NavigationHelper.findNavController(this).navigate(
                LanneZoDirections.actionToAddEditAddress(
                    AddAndEditAdressFragment.Companion.Mode.New,
                    true, false
                )
            )
        })

        /**Show empty state**/
        emptyStateView = showEmptyListView(
            StringProvider.haveNotAddedAnyAddress, IconProvider.addresses, StringProvider.addAddressButton,
            object : NoArgAction {
                override fun call() {
                    NavigationHelper.findNavController(this@AddressListView).navigate(
                        LanneZoDirections.actionToAddEditAddress(
                            AddAndEditAdressFragment.Companion.Mode.New,
                            true, false
                        )
                    )
                }
            })
        // The empty state stays hidden until setupView finds no addresses.
        emptyStateView.visibility = View.GONE

        // Once the toolbar is laid out, keep the list clear of the toolbar and the bottom button
        toolBar.post {
            // The top padding equals the toolbar height. The bottom padding is the button height
            // plus normalPadding, so the last row can scroll above the button.
            addressRecycler.setPadding(
                0,
                toolBar.height,
                0,
                addressListButtonView.height + SizeProvider.normalPadding
            )
        }

        // highlightColor is set to transparent so that tapping the link leaves no selection
        // highlight. Only the clickHere substring inside the sentence is coloured and clickable.
        doNotKnowAddressText.apply {
            highlightColor = Color.TRANSPARENT
            val byPhone = StringProvider.clickHere
            setLinkedText(
                StringProvider.doNotKnowAddress(byPhone), listOf(
                    LinkTextView.TextItem(ColorProvider.accentColor, byPhone, action = {
                        byPhoneAct?.invoke()
                    })
                )
            )
            setTextSizePixel(SizeProvider.normalTextSize)
            setTextColor(ColorProvider.grayTextColor)
        }
        containerLayout.addView(
            doNotKnowAddressText, ParamsProvider.Frame.wrapContent()
                .gravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                .margins(SizeProvider.normalPadding)
        )
        // This hint appears only for an empty list in picker mode with orderByPhone, as set in
        // setupView.
        doNotKnowAddressText.visibility = View.GONE

        deleteWarningView.setContent(
            title = StringProvider.deleteAddress, desc = StringProvider.deleteAddressAlert,
            onoBtnTitle = StringProvider.noButton, letMeTitle = StringProvider.yesButton
        )
        // The sheet holds a single view that every item shares. Its buttons are re-bound for each
        // delete request.
        bottomSheetDialog.setContentView(deleteWarningView)
    }

    override fun createContentView(): View {
        addressRecycler = RecyclerView(context)
        addressRecycler.layoutManager = LayoutManagerFactory.createLayoutManager(context, RecyclerView.VERTICAL)
        // Turning off clipToPadding lets rows draw inside the padded area, so they scroll behind
        // the toolbar and the button.
        addressRecycler.clipToPadding = false
        return addressRecycler
    }

    /**
     * Each item receives its own instance, but all of them share the same list. The index passed
     * in is the item's position in that list.
     */
    class AddressSelector(
        private val list: ArrayList<AddressFields>, private val view: AddressListView
    ) :
        SingleArgAction<Int> {
        @SuppressLint("NotifyDataSetChanged")
        override fun accept(x: Int) {
            // Example: with three entries, accept(1) clears entries 0 and 2, marks entry 1, and
            // stores it as addressSelected. The whole adapter is then rebound, so every row
            // redraws its selected state.
            list.forEach { it.selected = false }
            list[x].selected = true
            view.addressSelected = list[x]
            view.adapter.notifyDataSetChanged()
            view.addressListButtonView.confirmView.shadowLayout.applyDisabledStyle()
        }
    }

    /**
     * A null list is treated the same as an empty one.
     */
    fun setupView(addresses: List<AddressFields>?, orderByPhone: Boolean) {
        val list = arrayListOf<AddressFields>().apply {
            addresses?.let { addAll(it) }
        }
        if (list.isNotEmpty()) {
            if (selectAddress) {
                if (orderByPhone) {
                    // In picker mode with ordering by phone, an extra entry with id -1 is added at
                    // the end. Its single "name" item carries the sendWithoutAddress text, so it
                    // can be picked like an address. It is never added when the real list is
                    // empty.
                    list.add(
                        AddressFields(
                            -1,
                            0,
                            "",
                            "",
                            false,
                            false,
                            StringProvider.sendWithoutAddress,
                            "",
                            null,
                            arrayListOf(
                                AddressFieldItems(
                                    arrayListOf(
                                        Item(
                                            null,
                                            "name",
                                            null,
                                            "",
                                            "",
                                            null,
                                            null,
                                            StringProvider.sendWithoutAddress
                                        )
                                    )
                                )
                            ),
                            false,
                            null
                        )
                    )
                }
                // In picker mode, the deny button is shown and the accept button reads nextButton.
                addressListButtonView.confirmView.apply {
                    btnDeny.visibility = View.VISIBLE
                    btnAccept.setText(StringProvider.nextButton)
                    shadowLayout.applyAccentStyle()
                }
            }
            adapter = GiftCardAdapter(true)
            addressRecycler.adapter = adapter
            list.forEachIndexed { i, address ->
                adapter.addItem(
                    AddressListItemView(
                        context, AddressSelector(list, this),
                        isSelectable = selectAddress,
                        isBorder = true,
                        isAddressList = !selectAddress,
                        deleteAct = {
                            val onclick = onclick
                            if (!bottomSheetDialog.isShowing) {
                                // The sheet is re-bound here so that confirming deletes this row's
                                // index i and its id. The isShowing check stops a second tap from
                                // re-binding the sheet while it is open. Rows with a null id close
                                // the sheet without calling onclick.
                                deleteWarningView.setActions({
                                    bottomSheetDialog.dismiss()
                                }, {
                                    address.id?.let { onclick?.invoke(i, it.toInt()) }
                                    bottomSheetDialog.dismiss()
                                })
                                bottomSheetDialog.show()
                            }

                        },
                        editAct = {
                            val clickToEdit = clickToEdit
                            address.id?.let { clickToEdit?.invoke(it.toInt(), address) }
                        },
                        byPhone = orderByPhone
                    ), address
                )
            }
            // A non-empty list shows the buttons and hides both the empty state and the hint.
            buttonLayout.visibility = View.VISIBLE
            emptyStateView.visibility = View.GONE
            doNotKnowAddressText.visibility = View.GONE
        } else {
            // An empty list hides the buttons, so the empty state's own add action is the only way
            // forward.
            emptyStateView.visibility = View.VISIBLE
            buttonLayout.visibility = View.GONE

            if (selectAddress && orderByPhone)
                doNotKnowAddressText.visibility = View.VISIBLE
        }
    }
}
