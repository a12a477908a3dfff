/*
 * Shows one pill-shaped menu entry: a centred title over a rounded background with a 2 dp border.
 * initView must run before setItem or setSelected, because both use txtTitle, which initView
 * creates. When selected, the entry switches from gray to the color passed to its constructor.
 * setItem sets the title from the item's name.
 */
package com.lanrevan.dabdoob.presenter.generalviews.views.menu

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import androidx.core.graphics.ColorUtils
import app.ui.bottombar.BaseItemView
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.network.model.dto.pojodto.ScrollMenuPojo
import top.defaults.drawabletoolbox.DrawableBuilder

@SuppressLint("ViewConstructor")
class MenuScrollItemView(context: Context,val color:Int) : BaseItemView<ScrollMenuPojo>(context) {

    lateinit var txtTitle: TitleTextView
    override fun initView() {

        val context = context
        txtTitle = TitleTextView(context, false)
        txtTitle.setTextSizePixel(SizeProvider.mediumTextSize)
        txtTitle.setTextColor(ColorProvider.grayTextColor)
        txtTitle.setPadding(
            SizeProvider.largePadding,
            SizeProvider.generalPadding,
            SizeProvider.largePadding,
            SizeProvider.generalPadding
        )
        addView(txtTitle, ParamsProvider.Frame.wrapContent().gravity(Gravity.CENTER))
        // A corner radius of Int.MAX_VALUE gives the pill shape its fully rounded ends.
        background = DrawableBuilder().strokeColor(ColorProvider.grayBorder).strokeWidth(SizeProvider.dpToPx(2))
            .cornerRadius(Int.MAX_VALUE).build()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // This local color hides the constructor field, and it is gray when the entry is not
        // selected.
        val color=if (selected)this.color else ColorProvider.grayBorder
        // Alpha 48 out of 255 gives a light fill in the selected color; an unselected entry has a
        // transparent fill.
        val circleColor=if (selected)ColorUtils.setAlphaComponent(color,48) else ColorProvider.transparent
        val textColor=if (selected)color else ColorProvider.grayTextColor
        background = DrawableBuilder().strokeColor(color).strokeWidth(SizeProvider.dpToPx(2))
            .solidColor(circleColor).cornerRadius(Int.MAX_VALUE).build()
        txtTitle.setTextColor(textColor)
    }

    override fun setItem(value: ScrollMenuPojo, position: Int) {
        txtTitle.text = value?.name
    }
}
