/*
 * A frame holding one centred IconTitleView whose text stays hidden until setText is first called.
 * The left icon is shown only for a non-empty icon value.
 */
package widgets

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import app.widget.IconTitleView
import com.lanrevan.dabdoob.core.provider.ParamsProvider

class TitleIconView(context: Context) : FrameLayout(context) {

    var title: IconTitleView = IconTitleView(context)


    fun setIconColor(color: Int) {
        title.setIconTintColor(color)
    }


    fun setLeftIcon(iconValue: String) {
        title.setIconLeft(iconValue)

        // An empty value hides the left icon and frees its space.
        title.iconLeft?.visibility = if (iconValue.isEmpty()) GONE else VISIBLE

    }


    fun setText(value: String) {
        // Makes the text visible, since init starts it as GONE.
        title.title?.visibility = VISIBLE
        title.setTitle(value)

    }

    fun setTextColor(color: Int) {
        title.setTextColor(color)
    }

    fun setTextSize(px: Int) {

        title.setTextSize(px)
    }

    init {
        id = generateViewId()
        title.title?.visibility = GONE
        addView(title, ParamsProvider.Frame.wrapContent().gravity(Gravity.CENTER))
        // The text is kept to one line and cut with an ellipsis at the end.
        title.title?.setSingleLine()
        title.title?.ellipsize = TextUtils.TruncateAt.END
    }
}
