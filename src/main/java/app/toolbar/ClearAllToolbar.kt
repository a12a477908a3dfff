/*
 * Builds a toolbar with a back icon at the start, a large semi-bold title centred across the full
 * width and an accent-coloured reset-all label at the end, laid out by one ConstraintSet pass in
 * init. Tapping back first asks the hosting MainActivity to go back and then runs the optional
 * closeAct. After the view is laid out, the title gets horizontal padding equal to the icon size
 * on each side.
 */
package app.toolbar

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import app.callback.NoArgAction
import app.image.IconContainerView
import db.LanguageManager
import app.widget.StyledTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainActivity

class ClearAllToolbar(context: Context) : ConstraintLayout(context) {
    var title = StyledTextView(context)
    /**
     * Optional hook run after the back action; if it is left null, the tap only goes back.
     */
    var closeAct: NoArgAction? = null
    private val backButton = IconContainerView(context)

    /**
     * The reset-all label gets no click handler here. Like title, it is a var, but only the
     * instance created at construction sits in the layout.
     */
    var clearAll = StyledTextView(context)
    init {
        backButton.setColor(ColorProvider.toolbarIconColor)
        backButton.setIcon(IconProvider.back)

        title.setSemiBoldTypeface()

        title.textView.setSingleLine()
        title.setTextSizePixel(SizeProvider.largeTextSize)
        title.centerText()
        clearAll.textView.setSingleLine()
        clearAll.setTextSizePixel(SizeProvider.mediumTextSize)
        clearAll.setText(StringProvider.resetAllButton)
        clearAll.setTextColor(ColorProvider.accentColor)
        val size = SizeProvider.normalIconSize

        addView(backButton, ParamsProvider.Constraint.get(size, size))
        addView(title, ParamsProvider.Constraint.get(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(clearAll, ParamsProvider.Constraint.get(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Requires a MainActivity context. onBackPressed runs before closeAct, so the callback
        // fires after the back action has been requested.
        backButton.setOnClickListener {
            (context as MainActivity).onBackPressed()
            closeAct?.call()
        }
        // For right-to-left languages the back arrow is turned 180 degrees; the null check guards
        // the rtl read.
        if (LanguageManager.getCurrentLang() != null && LanguageManager.getCurrentLang().rtl)
            backButton.rotation = 180F
        // Runs after the addView calls so that clone sees all three children.
        applyConstraints()
        // Pad the title by the icon size once laid out so it stays clear of the side buttons
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested)
            // Equal padding on both sides keeps the text centred; with a 24 px icon size the title
            // grows 48 px wider around the same centre.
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

        // Doubled small padding, used on every edge margin of both side buttons.
        val margins = SizeProvider.smallPadding * 2

        // Unlike in CartToolbar, the back icon also uses the doubled small margin on its start
        // side.
        constraintSet.connect(backButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, margins)
        constraintSet.connect(backButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margins)
        constraintSet.connect(backButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, margins)

        // The title spans parent start to end with no margins, so it is centred on the whole bar
        // rather than between the buttons.
        constraintSet.connect(title.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(title.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(title.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(title.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)


        // The reset label is vertically centred by equal top and bottom margins and held the same
        // margin from the end edge.
        constraintSet.connect(clearAll.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margins)
        constraintSet.connect(clearAll.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, margins)
        constraintSet.connect(clearAll.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, margins)

        constraintSet.applyTo(this)
    }

    /**
     * Writes to the inner textView directly.
     */
    fun setTitle(title: String) {
        this.title.textView.text = title
    }
}
