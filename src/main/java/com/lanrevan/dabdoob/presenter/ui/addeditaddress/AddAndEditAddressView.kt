/*
 * Builds an add-or-edit address form: a layout with a bottom bar and a toolbar whose end text acts
 * as the save button, above a scroll view that wraps a DynamicViewGenerator holding the fields.
 * createContentView creates the scroll view and the generator, and setupRows then fills the
 * fields. setupRows also links the generator's Boolean callback to the save button's enabled state
 * and color, and it attaches a guarded click listener that calls addEditAddress. Every generator
 * call uses a safe call, so methods called before createContentView do nothing.
 */
package com.lanrevan.dabdoob.presenter.ui.addeditaddress

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ScrollView
import app.format.PhoneUtils
import app.ui.bottombar.BottomBarLayout
import com.lanrevan.dabdoob.core.entity.AreasItem
import com.lanrevan.dabdoob.core.entity.address_fields.AddressFields
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import kotlin.jvm.internal.Ref
import top.defaults.drawabletoolbox.DrawableBuilder

@SuppressLint("ViewConstructor")
class AddAndEditAddressView (
    context: Context,
    val countryUtils: PhoneUtils,
    val mode: AddAndEditAdressFragment.Companion.Mode,
    val addEditAddress: () -> Unit,
    private val removeLocationAct: () -> Unit
) : BottomBarLayout(context) {
    /**
     * Both fields stay null until createContentView assigns them.
     */
    var scrollView: ScrollView? = null
    var dynamicViewGenerator: DynamicViewGenerator? = null

    init {
        setToolbarType(CustomToolbar.Toolbar.ADD_ADDRESS_TOOLBAR, StringProvider.newAddress)
        toolBar.addAddressToolbar.txtEnd.text = StringProvider.saveButton

        // Save starts out disabled and gray. Only the checkClickButton callback set in
        // bindSaveButtonState changes that.
        toolBar.addAddressToolbar.txtEnd.isEnabled = false
        toolBar.addAddressToolbar.txtEnd.background = DrawableBuilder()
            .solidColor(ColorProvider.grayButton)
            .cornerRadius(SizeProvider.selectImageRadius.toInt())
            .build()
    }

    override fun createContentView(): View {
        scrollView = ScrollView(context).apply {
            isVerticalScrollBarEnabled = false
        }
        dynamicViewGenerator = DynamicViewGenerator(context)

        scrollView?.addView(dynamicViewGenerator, ParamsProvider.Scroll.fullScreen())

        // Keep the content below the toolbar once its height is known
        toolBar.post {
            // Running inside post lets toolBar.height be measured. For example, a 56px toolbar
            // gives 56px of top padding.
            scrollView?.setPadding(
                0,
                toolBar.height,
                0,
                SizeProvider.mediumPadding
            )
        }

        return scrollView ?: View(context)
    }

    fun setFieldType(value: String?) {
        // Clears the fields that match the given key and then asks the generator to recheck the
        // save state, so the button follows the cleared form.
        dynamicViewGenerator?.clearFieldsByKey(value)
        dynamicViewGenerator?.updateSubmitState()
    }

    fun resetFields() {
        dynamicViewGenerator?.clearFields()
    }

    fun bindSaveButtonState() {
        // This replaces any earlier callback. A true value from the generator enables save and
        // uses the accent color, while false makes it disabled and gray again.
        dynamicViewGenerator?.checkClickButton = {
            if (it) {
                toolBar.addAddressToolbar.txtEnd.isEnabled = true
                toolBar.addAddressToolbar.txtEnd.background = DrawableBuilder()
                    .solidColor(ColorProvider.accentColor)
                    .cornerRadius(SizeProvider.selectImageRadius.toInt())
                    .build()
            } else {
                toolBar.addAddressToolbar.txtEnd.isEnabled = false
                toolBar.addAddressToolbar.txtEnd.background = DrawableBuilder()
                    .solidColor(ColorProvider.grayButton)
                    .cornerRadius(SizeProvider.selectImageRadius.toInt())
                    .build()
            }
        }
    }

    fun setAreaId(area: AreasItem) {
        dynamicViewGenerator?.area = area
    }

    fun setupRows(addressFields: AddressFields) {
        // The callback is bound before populateFields, so any state reported while the fields are
        // being built reaches the button.
        bindSaveButtonState()
        dynamicViewGenerator?.removeLocationAct = removeLocationAct
        dynamicViewGenerator?.populateFields(
            addressFields,
            countryUtils
        )

        // Ignore repeated taps on save for three seconds
        val isClick = Ref.BooleanRef()
        ViewClickUtil.setDebouncedClickListener(toolBar.addAddressToolbar.txtEnd) {
            if (!isClick.element) {
                isClick.element = true
                addEditAddress()
                // The reset is posted on the current thread's Looper. If that thread has none, the
                // flag stays true and later taps do nothing.
                Looper.myLooper()?.let { looper ->
                    Handler(looper).postDelayed({
                        isClick.element = false
                    }, 3000)
                }
            }
        }
    }
}
