/*
 * A gray rounded card that shows a delivery notice: a row with an icon and a title, then a line
 * with a plain lead text and a bold value. setup splits the notice message on "**" to fill that
 * line, and sets the icon and title from the notice.
 */
package app.checkout2

import android.content.Context
import android.widget.LinearLayout
import app.common.AppUtils
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.Notice
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.ui.settings.view.SettingItemView

class DeliveryProductView (context: Context) : LinearLayout(context) {
    private val settingsView = SettingItemView(context)
    val linearLayout: LinearLayout = LinearLayout(context)
    private val  titleText: TitleTextView = TitleTextView(context)
    private val  valueText: TitleTextView = TitleTextView(context)
    init {
        orientation = VERTICAL
        addView(settingsView , ParamsProvider.Linear.defaultParams().margins(SizeProvider.mediumPadding, SizeProvider.mediumPadding, SizeProvider.mediumPadding, 0))

        linearLayout.orientation = HORIZONTAL
        linearLayout.addView(titleText , ParamsProvider.Linear.wrapContent().margins(0,0,SizeProvider.verySmallPadding,0))

        linearLayout.addView(valueText , ParamsProvider.Linear.defaultParams())
        addView(linearLayout , ParamsProvider.Linear.wrapContent().margins(SizeProvider.mediumPadding,SizeProvider.verySmallPadding,SizeProvider.mediumPadding,SizeProvider.normalPadding))
        settingsView.setTextSize(SizeProvider.mediumTextSize)
        titleText.setTextSizePixel(SizeProvider.mediumTextSize)

        valueText.setTextSizePixel(SizeProvider.mediumTextSize)
        valueText.setBold(true)
        settingsView.setIconAndTitle(IconProvider.delivery, StringProvider.delivery)

        // The radius is converted to an int because the drawable helper takes an integer radius.
        background= AppUtils.createRoundedDrawable(ColorProvider.grayBox, SizeProvider.selectImageRadius.toInt(),false)
    }

    /**
     * For example, "Arrives in **2 days**" splits into "Arrives in ", "2 days" and "". Only the
     * first two parts are used, and removeSuffix leaves them unchanged since split drops the
     * markers. A message without "**" yields one part, so both texts keep their previous values.
     */
    fun setup(deliveryProduct : Notice) {
        val parts = deliveryProduct.message.split("**")
        if(!parts.isEmpty() && parts.size>1) {
            val valueText = parts[1].removeSuffix("**")
            titleText.text = parts[0]
            this.valueText.text = valueText

        }
        settingsView.setIconAndTitle(deliveryProduct.ncsIcon, deliveryProduct.title)
    }

}
