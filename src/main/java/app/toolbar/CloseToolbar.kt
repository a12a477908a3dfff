/*
 * Builds a white toolbar whose only button is a close icon at the end, with a single-line title
 * filling the space before it. The close button behaves like the back buttons of the other
 * toolbars: the hosting MainActivity handles the back action, then the optional callback runs.
 * Layout is set once by a ConstraintSet in init, and the title gets icon-sized side padding after
 * the first layout.
 */
package app.toolbar

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import app.callback.NoArgAction
import app.common.AppUtils
import app.image.IconContainerView
import db.LanguageManager
import app.widget.StyledTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainActivity

class CloseToolbar(context: Context) : ConstraintLayout(context) {

    private val backButton = IconContainerView(context)
    private val title = StyledTextView(context)
    /**
     * Optional hook run after the back action; if it is null, the tap only goes back.
     */
    var closeAct: NoArgAction? = null

    init {
        // An accent-coloured close icon rather than a back arrow, sized with toolbarIconSize
        // instead of normalIconSize.
        backButton.setColor(ColorProvider.accentColor)
        backButton.setIcon(IconProvider.close)
        title.setBold(true)
        title.textView.setSingleLine()
        // Long titles are cut with an end ellipsis instead of wrapping.
        title.textView.ellipsize = TextUtils.TruncateAt.END
        title.setTextSizePixel(SizeProvider.normalTextSize)
        title.setSemiBoldTypeface()
        title.centerText()
        val size = SizeProvider.toolbarIconSize
        addView(backButton, ParamsProvider.Constraint.get(size, size))
        addView(title, ParamsProvider.Constraint.get(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The cast requires a MainActivity context, and closeAct runs only after onBackPressed
        // returns.
        backButton.setOnClickListener {
            (context as MainActivity).onBackPressed()
            closeAct?.call()
        }
        if (LanguageManager.getCurrentLang() != null && LanguageManager.getCurrentLang().rtl)
            backButton.rotation = 180F
        // Gives the close button a rounded background in the grayBorder colour.
        backButton.background = AppUtils.createRoundedDrawable(ColorProvider.grayBorder, Integer.MAX_VALUE, true)
        applyConstraints()
        setBackgroundColor(ColorProvider.white)
        // Pad the title by the icon size once laid out so it stays clear of the close button
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested)
            title.setPadding(size, 0, size, 0)
        else
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    v.removeOnLayoutChangeListener(this)
                    title.setPadding(size, 0, size, 0)
                }
            })
    }

    private fun applyConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.constrainHeight(id, SizeProvider.toolbarH)
        constraintSet.centerVertically(id, ConstraintSet.PARENT_ID)

        val margins = SizeProvider.smallPadding *2
        // END follows layout direction, so in right-to-left layouts the close button moves to the
        // left edge.
        constraintSet.connect(backButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID,
                ConstraintSet.END, SizeProvider.normalPadding)
        constraintSet.connect(backButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, margins)
        constraintSet.connect(backButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM, margins)

        constraintSet.connect(title.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START)
        constraintSet.connect(title.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP)
        constraintSet.connect(title.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM)
        // The title ends normalPadding before the close button, so it centres in the space beside
        // the button, not on the whole bar.
        constraintSet.connect(title.id, ConstraintSet.END, backButton.id,
                ConstraintSet.START, SizeProvider.normalPadding)

        constraintSet.applyTo(this)
    }

    fun setTitle(title: String) {
        this.title.textView.text = title
    }
}
