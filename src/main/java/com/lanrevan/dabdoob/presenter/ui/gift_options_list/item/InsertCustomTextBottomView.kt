/*
 * A bottom-sheet panel that collects one custom text per cart item and returns them through
 * getCustomTexts. The constructor builds a fixed layout: a title bar wired to closeCallback, then
 * a relative layout with a scroll view of input fields above a save button pinned to the bottom.
 * Call setup for each cart. It rebuilds the fields, sizes the panel and rebinds the button's
 * click. The button starts disabled and gets the accent style when any field invokes its callback.
 */
package com.lanrevan.dabdoob.presenter.ui.gift_options_list.item

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.provider.ConfigProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import app.common.AppUtils
import app.ui.widgets.StyledButton
import app.widget.InputField
import app.widget.TitleBarLayout
import widgets.TitleIconView

class InsertCustomTextBottomView(context:Context,
                                 val getCustomTexts:(skuId:String,customTexts:List<String?>)->Unit,
                                 closeCallback:()->Unit):LinearLayout(context){
    val  mainLayout = RelativeLayout(context)
    val scrollView = ScrollView(context)
    val linearEditText = LinearLayout(context)
    val closeTitleView = TitleBarLayout(context,closeCallback)
    var buttonShadowView = StyledButton(context)
    val customButton = TitleIconView(context)
    val editList = ArrayList<InputField>()
    var mainH:Int = 0

    init {
        orientation = VERTICAL
        linearEditText.orientation = VERTICAL
        background = AppUtils.createBottomSheetBackground()

        addView(closeTitleView,ParamsProvider.Linear.defaultParams()
            .margins(SizeProvider.normalPadding))
        scrollView.addView(linearEditText,ParamsProvider.Scroll.defaultParams())
        addView(mainLayout,ParamsProvider.Linear.defaultParams())

        with(customButton){
            setText(StringProvider.saveButton)
            setTextSize(SizeProvider.largeTextSize)
            setTextColor(Color.WHITE)
            setIconColor(Color.WHITE)
        }
        buttonShadowView.apply {
            addView(customButton,ParamsProvider.Linear.get(
                ViewGroup.LayoutParams.MATCH_PARENT,SizeProvider.buttonHeight-SizeProvider.smallPadding*2))
        }
        mainLayout.addView(buttonShadowView,ParamsProvider.Relative.defaultParams().margins(
            SizeProvider.normalPadding,SizeProvider.normalPadding,SizeProvider.normalPadding,SizeProvider.xBigTextSize)
            .alignParentBottom()
        )
        mainLayout.addView(scrollView, ParamsProvider.Relative.defaultParams().aboveOf(buttonShadowView.id))
        // The save button looks disabled until an input field's callback switches it to the accent
        // style.
        buttonShadowView.applyDisabledStyle()
        closeTitleView.setup(StringProvider.customText)
    }
    fun setup(localCart: LocalCart){
        // Clearing both the list and the views lets setup run again without stacking fields from
        // an earlier cart.
        editList.clear()
        linearEditText.removeAllViews()
        // Height is one row per item plus four paddings plus the button block. For example, with
        // count 3, editTextH 150, normalPadding 30, buttonHeight 140 and xBigTextSize 50, the
        // height is 450+120+240=810.
        mainH = localCart.count*SizeProvider.editTextH+SizeProvider.normalPadding*4+
                (SizeProvider.buttonHeight+SizeProvider.xBigTextSize*2)
        // Panel height is capped at 60% of the display
        val maxH = 0.6.times(SizeProvider.displayH).toInt()
        // Takes the smaller value. With displayH 1200, maxH is 720, so 810 is cut to 720 and the
        // scroll view holds the rest.
        mainLayout.layoutParams.height = if(mainH<maxH)mainH else maxH
        mainLayout.invalidate()
        // The height is changed on existing layout params, so a new layout pass is requested for
        // it to take effect.
        mainLayout.requestLayout()
        for (i in 0 until localCart.count){
            val inputField= InputField(context, {
                buttonShadowView.applyAccentStyle()
            })
            // Hints are numbered only when there are several items. A single item gets the generic
            // hint.
            inputField.setHint(if(localCart.count>1)
                StringProvider.itemText(AppUtils.toRtlText((i+1).toString()))
            else
                StringProvider.yourText)
            // Replaces any existing filters with a single length cap taken from config.
            inputField.textInputEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(ConfigProvider.customTextLen.toInt()))
            linearEditText.addView(inputField, ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.normalPadding,SizeProvider.normalPadding,SizeProvider.normalPadding,0
            ))
            // Prefills the field from the gift at the same index. A null gift list or null text
            // leaves the field empty.
            localCart.gift?.get(i)?.customtext?.let {
                inputField.setText(it)
            }
            editList.add(inputField)
            inputField.setNormalStyle()
        }
        // Rebinding on each setup makes the click submit the cart passed most recently.
        ViewClickUtil.instance.setDebouncedClickListener(buttonShadowView){
            submitTexts(localCart,it)
        }

    }
    // Blank entries are passed on as null
    private fun submitTexts(localCart:LocalCart,view: View){
        val list = ArrayList<String?>()
        editList.forEach {
            // Entries keep field order, so position i in the list belongs to item i.
            it.getText().trimStart().trimEnd().toString().let {
                list.add(it.ifEmpty { null })
            }
        }
        getCustomTexts.invoke(localCart.sku.id, list)
    }

}
