/*
 * Header bar with a centered title and a close icon pinned to the end edge and centered
 * vertically. Tapping the icon runs closeCallback. Because closeCallback is a var, it can be
 * replaced after construction, and the newest one runs.
 */
package app.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import app.image.IconContainerView
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

@SuppressLint("ViewConstructor")
class TitleBarLayout(context: Context, var closeCallback:()->Unit) : RelativeLayout(context) {


    val txtTitle : TitleTextView = TitleTextView(context)

    private val icon = IconContainerView(context)

    init {
        txtTitle.setTextSizePixel(SizeProvider.largeTextSize)

        icon.setIcon(IconProvider.close)
        // The click is forwarded through onCloseClick, which reads closeCallback at click time
        // rather than at construction.
        icon.setOnClickListener(::onCloseClick)

        addView(txtTitle, ParamsProvider.Relative
            .wrapContent()
            .centerInParent())

        addView(icon, ParamsProvider.Relative
            .get(SizeProvider.normalIconSize, SizeProvider.normalIconSize)
            .alignParentEnd()
            .centerVertical())

    }
    private fun onCloseClick(view: View){
        closeCallback()
    }

    fun setup(title: String) {
        txtTitle.text = title
    }

    fun setIconColor(color: Int){
        icon.setColor(color)
    }



}
