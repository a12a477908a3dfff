/*
 * Builds one card-style wallet row with an icon on the left, an id line above a date beside it, a
 * price at the top right and a status label at the bottom right. setup3 creates the child views
 * once, adds them to a ConstraintLayout, positions them through applyConstraints and adds the
 * bordered layout to the row. bind then fills those same views for an Item and takes its colors
 * from the item's status. setup3 must run before bind, because bind reads lateinit fields that
 * only setup3 assigns.
 */
package app.wallet.ui

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.common.AppUtils
import app.format.PriceFormatter
import app.image.IconContainerView
import app.widget.LinkTextView
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.wallet.Item
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView
import db.LanguageManager
import kf.ViewBackgrounds

class WalletItemView(context: Context): LanrevanItemView<Item?>(context) {

    /**
     * All view fields are assigned in setup3, and reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mainLayout: ConstraintLayout
    private lateinit var orderId: TitleTextView
    private lateinit var date: TitleTextView
    private lateinit var txtState: TitleTextView


    private lateinit var txtPrice: LinkTextView
    private lateinit var orderImage: IconContainerView

    /**
     * Clones the constraints already in mainLayout, so it must run after every child has been
     * added, or the missing children would have no entries to connect.
     */
    private fun applyConstraints() {
        val constrains = ConstraintSet()
        constrains.clone(mainLayout)

        constrains.connect(orderImage.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, SizeProvider.generalMargin)
        constrains.connect(orderImage.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, SizeProvider.mediumPadding)
        constrains.connect(orderImage.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, SizeProvider.generalMargin)

        constrains.connect(txtPrice.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, SizeProvider.mediumPadding)
        constrains.connect(txtPrice.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, SizeProvider.normalPadding)

        constrains.connect(orderId.id, ConstraintSet.START, orderImage.id, ConstraintSet.END, SizeProvider.mediumPadding)
        constrains.connect(orderId.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, SizeProvider.normalPadding)

        // A zero margin puts the date directly under the id, and its bottom link to the parent is
        // what gives the row its height.
        constrains.connect(date.id, ConstraintSet.TOP, orderId.id, ConstraintSet.BOTTOM, SizeProvider.dpToPx(0))
        constrains.connect(date.id, ConstraintSet.START, orderImage.id, ConstraintSet.END, SizeProvider.mediumPadding)
        constrains.connect(date.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, SizeProvider.normalPadding)

        // Tying the label's top and bottom to the date's top and bottom centers it on the date
        // line.
        constrains.connect(txtState.id, ConstraintSet.TOP, date.id, ConstraintSet.TOP)
        constrains.connect(txtState.id, ConstraintSet.BOTTOM, date.id, ConstraintSet.BOTTOM)

        // Connecting BOTTOM again replaces the link to date's bottom made above, so the label ends
        // up anchored to the date's top and to the parent's bottom.
        constrains.connect(txtState.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, SizeProvider.mediumPadding)
        constrains.connect(txtState.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, SizeProvider.normalPadding)

        constrains.applyTo(mainLayout)
    }

    override fun setup3() {
        mainLayout = ConstraintLayout(context)
        mainLayout.id = View.generateViewId()

        orderImage = IconContainerView(context)

        orderId = TitleTextView(context).apply {
            setTextSizePixel(SizeProvider.mediumTextSize)
            setTextColor(ColorProvider.blackTextColor)
        }


        txtPrice = LinkTextView(context)
        txtState = TitleTextView(context)
        date = TitleTextView(context)


        date.setTextColor(ColorProvider.grayTextColor)
        txtState.setTextColor(ColorProvider.grayTextColor)

        date.setTextSizePixel(SizeProvider.normalTextSize)
        txtPrice.setTextSizePixel(SizeProvider.normalTextSize)
        txtPrice.id = View.generateViewId()
        txtState.setTextSizePixel(SizeProvider.normalTextSize)
        // Horizontal and vertical padding leave room around the text for the tinted background
        // that bind may apply.
        txtState.setPadding(
            SizeProvider.dpToPx(8),
            SizeProvider.dpToPx(4),
            SizeProvider.dpToPx(8),
            SizeProvider.dpToPx(4))


        // The icon gets a fixed square of normalIconSize on each side, while the text views size
        // from their shared params.
        mainLayout.addView(orderImage, ParamsProvider.Constraint.get(SizeProvider.normalIconSize, SizeProvider.normalIconSize))
        mainLayout.addView(orderId, ParamsProvider.Constraint.defaultParams())
        mainLayout.addView(date, ParamsProvider.Constraint.defaultParams())
        mainLayout.addView(txtPrice, ParamsProvider.Constraint.wrapContent())
        mainLayout.addView(txtState, ParamsProvider.Constraint.wrapContent())


        applyConstraints()


        // Rounded gray border around the item
        mainLayout.background = AppUtils.createRoundedDrawable(
            ColorProvider.grayBorder,
            SizeProvider.selectImageRadius.toInt(),
            true,
            SizeProvider.dpToPx(2)
        )


        // Half the general margin above and below each row adds up to one full margin between two
        // stacked rows.
        addFullWidthView(mainLayout, ParamsProvider.Frame.defaultParams().margins(0, SizeProvider.generalMargin/2, 0, SizeProvider.generalMargin/2))
    }

    /**
     * A null item is shown rather than rejected, and the id line then reads "null" because a
     * Kotlin string template prints null as text.
     */
    override fun bind(item: Item?, position: Int) {

        orderId.setText("${StringProvider.id} ${item?.id}")

        val originalAmount: String = PriceFormatter.formatPriceText(item?.amount.toString())
        val currency: String? = Preferences.getInstance()?.getCountry()?.currency

        // For RTL the amount comes before the currency. For example, "1,200" and "USD" give "1,200
        // USD", and "USD 1,200" otherwise.
        val returnString: String =
            if (LanguageManager.getCurrentLang().rtl) {
                "$originalAmount $currency"
            } else {
                "$currency $originalAmount"
            }

        // The price uses the status color when there is one and the default text color otherwise.
        val priceColor = item?.status?.color?.let { ColorProvider.parseColor(it) } ?: ColorProvider.defaultTextColor

        txtPrice.setTextColor(priceColor)
        txtPrice.setLinkedText(
            returnString, listOf(
                LinkTextView.TextItem(priceColor, originalAmount, 1.2f)
            )
        )


        date.setText(item?.date)

        txtState.setText(item?.status?.title)

        // The icon changes only when resourceIcon is set and the lookup finds a name, so otherwise
        // the icon already on orderImage stays.
        item?.status?.resourceIcon?.let { icon ->
            IconProvider.getIconName(icon, icon)?.let { icon ->
                orderImage.setIcon(icon)
            }
        }


        item?.status?.color?.let { color ->
            orderImage.setColor(ColorProvider.parseColor(color))
        }


        val background = item?.status?.background
        if (background != null) {

            // Color.parseColor throws IllegalArgumentException for a string it can't parse.
            val parsedColor = Color.parseColor(background)
            // Keeps the RGB and sets alpha to 40 of 255. For example, "#FF5722" parses to
            // 0xFFFF5722, so red is 0xFF, green 0x57, blue 0x22, and the result is 0x28FF5722.
            val transparentArgb = Color.argb(
                40, // alpha
                (parsedColor shr 16) and 0xFF, // Red
                (parsedColor shr 8) and 0xFF,  // Green
                parsedColor and 0xFF           // Blue
            )

            // The text uses the full status color, while the background behind it uses the faint
            // copy.
            txtState.setTextColor(parsedColor)
            ViewBackgrounds.applyBackground(txtState, SizeProvider.dpToPx(8), transparentArgb, 0, 0)
        } else {
            // No status background: clear it and fall back to gray text
            txtState.background = null
            txtState.setTextColor(ColorProvider.grayTextColor)
        }
    }

}
