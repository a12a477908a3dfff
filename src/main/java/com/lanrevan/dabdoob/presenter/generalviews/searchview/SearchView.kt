/*
 * Builds a rounded gray search bar. It has a magnifier at the start, a single-line text field in
 * the middle, and at the end a horizontal group holding a clear icon and a QR icon. Once
 * setTextChangeListener is registered, the clear icon shows only while the text is non-empty.
 * Clicking it empties the field, hides the icon and runs clearTextAct. The QR icon starts hidden,
 * and callers reach it through the public iconQr.
 */
package com.lanrevan.dabdoob.presenter.generalviews.searchview

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.callback.NoArgAction
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import app.common.AppUtils
import app.image.IconContainerView
import app.widget.CodeInputField

class SearchView(context: Context) : RelativeLayout(context) {

    val iconQr = IconContainerView(context)
    val linearQr = LinearLayout(context)
    var searchEditText = CodeInputField(context)
    private val searchIcon = IconContainerView(context)
    private val clearIcon = IconContainerView(context)

    var clearTextAct: NoArgAction? = null

    init {
        id = View.generateViewId()
        val iconSize = SizeProvider.normalIconSize

        searchEditText.editText.hint = StringProvider.searchArea
        searchEditText.editText.setSingleLine()
        searchEditText.setTextSizePixel(SizeProvider.mediumTextSize)
        searchIcon.apply {
            setColor(ColorProvider.grayIconColor)
            setIcon(IconProvider.magnify)
        }

        linearQr.apply {
            orientation = LinearLayout.HORIZONTAL
            // The group needs its own id because the text field's layout params place the field
            // with toStartOf(linearQr.id).
            id = View.generateViewId()
        }
        iconQr.isVisible = false
        addView(
            searchIcon,
            ParamsProvider.Relative.get(iconSize, iconSize)
                .alignParentStart()
                .margins(SizeProvider.mediumPadding, 0, SizeProvider.mediumPadding, 0)
                .centerVertical()
        )
        // The field fills the height between the magnifier and the QR group, with an extra end
        // margin of one icon size.
        val searchParams =
            ParamsProvider.Relative.get(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                .alignParentTop().alignParentBottom().margins(0, 0, iconSize, 0).toEndOf(searchIcon.id)
                .toStartOf(linearQr.id)

        addView(searchEditText, searchParams)

        val qrIconParam =
            ParamsProvider.Relative.wrapContent().centerVertical().alignParentEnd()
        addView(linearQr, qrIconParam)



        // Inside the group the clear icon comes first and the QR icon second, both icon-sized. The
        // QR icon keeps a medium gap to the bar's end.
        val firstIcon = ParamsProvider.Linear.get(iconSize, iconSize)
            .margins(0, 0, SizeProvider.normalPadding, 0)
        linearQr.addView(clearIcon, firstIcon)
        val secondIcon = ParamsProvider.Linear.get(iconSize, iconSize)
            .margins(0, 0, SizeProvider.mediumPadding, 0)
        linearQr.addView(iconQr, secondIcon)

        clearIcon.apply {
            setOnClickListener {
                searchEditText.editText.setText("")
                // Hidden as invisible rather than gone, so it keeps its space and the text field's
                // width does not shift when it reappears.
                isInvisible = true
                clearTextAct?.call()
            }
            isInvisible = true
            setIcon(IconProvider.closeCicle)
            setColor(ColorProvider.grayTextColor)
        }

        background = AppUtils.createRoundedDrawable(
            ColorProvider.grayBox, SizeProvider.selectImageRadius.toInt(), false
        )
        iconQr.setIcon(IconProvider.qrCodeIcon)
    }

    /**
     * Wraps the caller's listener so each text change first toggles the clear icon. For example,
     * typing "a" shows the icon and deleting back to "" hides it. Only then is the text forwarded
     * to act1.
     */
    fun setTextChangeListener(act1: ((String) -> Unit)) {
        searchEditText.setTextChangeListener {
            if (it.isNotEmpty()) clearIcon.isInvisible =
                false else clearIcon.isInvisible = true
            act1.invoke(it)
        }
    }
}
