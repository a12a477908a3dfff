/*
 * Builds a bottom-sheet style loading layout where the user picks a country and confirms it with a
 * save button. One vertical content layout stacks a title bar, an optional message, the country
 * list view and the button, and setContentView installs it. Callers fill the list through
 * setItems. Pressing save hands the country currently selected in countryView to act0.
 */
package com.lanrevan.dabdoob.presenter.generalviews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import app.ui.widgets.StyledButton
import app.callback.SingleArgAction
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Linear
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.provider.margin
import com.lanrevan.dabdoob.presenter.generalviews.langandcountry.CountryView
import app.common.AppUtils
import app.ui.state.LoadingLayout
import app.widget.TitleBarLayout
import app.widget.TitleTextView
import widgets.TitleIconView

@SuppressLint("ViewConstructor")
class CountryPickerView(context: Context, val act0: SingleArgAction<Country>, val message: String? = null, backCallBack: () -> Unit) : LoadingLayout(context) {

    val title: TitleBarLayout = TitleBarLayout(context, backCallBack)
    val txtMessage: TitleTextView = TitleTextView(context)
    val countryView: CountryView = CountryView(context)

    var buttonShadowView: StyledButton = StyledButton(context)
    val customButton: TitleIconView = TitleIconView(context)
    private var contentLayout: LinearLayout = LinearLayout(context)

    init {
        background = AppUtils.createBottomSheetBackground()
        contentLayout.orientation = LinearLayout.VERTICAL
        contentLayout.background = null

        title.setup(StringProvider.country);

        txtMessage.setTextSizePixel(SizeProvider.mediumTextSize)
        txtMessage.setTextColor(ColorProvider.grayTextColor)
        txtMessage.gravity = Gravity.CENTER
        // The message starts GONE and is made visible only when one was given. While it is GONE,
        // LinearLayout skips it along with its margins, so a null message leaves no gap.
        txtMessage.visibility = View.GONE
        if (message != null) {
            txtMessage.visibility = View.VISIBLE
            txtMessage.text = message
        }

        customButton.setText(StringProvider.saveButton)
        customButton.setTextSize(SizeProvider.largeTextSize)
        customButton.setTextColor(Color.WHITE)
        customButton.setIconColor(Color.WHITE)
        // The inner view is shorter than a full button by two small paddings. For example,
        // buttonHeight 120 and smallPadding 8 give 120 - 16 = 104.
        buttonShadowView.addView(customButton, Linear.get(MATCH_PARENT, SizeProvider.buttonHeight - (2 * SizeProvider.smallPadding)))
        // The listener is set on the outer StyledButton, not on the inner TitleIconView, so the
        // whole button area triggers save.
        ViewHelpers.setDebouncedClickListener(buttonShadowView) {v-> onSaveClicked(v)}

        contentLayout.addView(title, Linear.wrapContent().gravity(Gravity.CENTER).margin(SizeProvider.normalPadding,SizeProvider.normalPadding,SizeProvider.normalPadding,0))
        contentLayout.addView(txtMessage, Linear.wrapContent().gravity(Gravity.CENTER).margin(SizeProvider.mediumPadding, SizeProvider.veryLargePadding, SizeProvider.mediumPadding, SizeProvider.normalPadding))
        contentLayout.addView(countryView, Linear.defaultParams().margin(0, SizeProvider.veryLargePadding,0,0))
        // The top gap is varyXBigPadding reduced by verySmallPadding. For example, 40 - 4 gives a
        // 36 margin above the button.
        contentLayout.addView(buttonShadowView, Linear.defaultParams().margins(SizeProvider.normalPadding, SizeProvider.varyXBigPadding- SizeProvider.verySmallPadding, SizeProvider.normalPadding, SizeProvider.normalPadding))
        setContentView(contentLayout)
    }

    private fun onSaveClicked(view: View) {
        // When nothing is selected, selectCountry is null and act0 is not called, so the sheet
        // simply stays open.
        countryView.selectCountry?.let {
            act0.accept(it)
        }
    }

    /**
     * Can be called any time after construction; the list is forwarded to countryView.setup.
     */
    fun setItems(countryList: List<Country>) {
        countryView.setup(countryList)
    }
}
