/*
 * An abstract frame layout for typed item views, which gives each instance a generated view ID
 * when it is constructed.
 */
package app.ui.bottombar

import android.content.Context
import android.widget.FrameLayout

abstract class BaseItemView<T>(context: Context)  : FrameLayout(context) {

    abstract fun setItem(value : T, position: Int)


    abstract fun initView()


    init {
        id = generateViewId()
    }
}
