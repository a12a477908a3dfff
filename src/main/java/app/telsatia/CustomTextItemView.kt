/*
 * Builds one custom text row. A vertical column holds a gray number label above a single-line
 * large text, and it sits in a horizontal container placed to the start of a bordered delete icon
 * pinned to the row's end. All views are built once in init, and bind only swaps the label and the
 * text, so the same instance can be bound again with new values.
 */
package app.telsatia

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider

import app.image.IconContainerView

import app.widget.TitleTextView

import top.defaults.drawabletoolbox.DrawableBuilder

internal class CustomTextItemView(context: Context) : RelativeLayout(context) {

    private val rowContainer = LinearLayout(context)
    private val textColumn = LinearLayout(context)
    private val numberText = TitleTextView(context)
    private val customText = TitleTextView(context)
    /**
     * Public so the owner can attach the delete handler; TelsaTiaItemView sets this icon's click
     * listener for each row it builds.
     */
    val iconView = IconContainerView(context)

    val mainLayout: LinearLayout
        get() = rowContainer

    init {
        id = View.generateViewId()

        rowContainer.apply {
            orientation = LinearLayout.HORIZONTAL
        }

        textColumn.apply {
            orientation = LinearLayout.VERTICAL
        }

        numberText.apply {
            setTextSizePixel(SizeProvider.normalTextSize)
            setTextColor(ColorProvider.grayTextColor)
            // Placeholder label; bind replaces it with the numbered item text.
            setText(StringProvider.customText)
        }

        customText.apply {
            setTextSizePixel(SizeProvider.largeTextSize)
            setTextColor(ColorProvider.blackTextColor)
        }

        textColumn.addView(
            numberText,
            ParamsProvider.Linear.wrapContent()
        )
        textColumn.addView(
            customText,
            ParamsProvider.Linear.wrapContent()
        )

         // ✅ Add to container, NOT to `this`
        rowContainer.addView(
            textColumn,
            ParamsProvider.Linear.defaultParams()
                .margins(SizeProvider.generalMargin, 0, SizeProvider.generalMargin, 0)
        )

        // ✅ Add container to root
        addView(
            rowContainer,
            ParamsProvider.Relative.defaultParams().toStartOf(iconView.id)
        )

        addView(
            iconView,
            ParamsProvider.Relative.get(SizeProvider.dpToPx(40), SizeProvider.dpToPx(40))
                .margins(0, 0, SizeProvider.generalMargin, 0)
                .centerVertical()
                .alignParentEnd()
        )

        iconView.apply {
            setIcon(IconProvider.delete)
            setColor(ColorProvider.accentColor)
            setPadding(SizeProvider.smallPadding)
            setBackground(
                DrawableBuilder()
                    .strokeColor(ColorProvider.grayBorder)
                    .strokeWidth(SizeProvider.dpToPx(1))
                    .cornerRadius(SizeProvider.selectImageRadius.toInt() / 2)
                    .build()
            )
        }

        // Long custom text stays on one line and is cut with an ellipsis at the end.
        customText.setSingleLine(true)
        customText.setEllipsize(TextUtils.TruncateAt.END)
    }

    @SuppressLint("SetTextI18n")
    fun bind(position: Int, customText: String) {
        // Position is zero-based, so bind(0, ...) passes "1" to itemText.
        numberText.setText(
            StringProvider.itemText((position + 1).toString())
        )
        // The parameter shadows the field of the same name, so this. is needed to reach the view.
        this.customText.setText(customText)
    }
}
