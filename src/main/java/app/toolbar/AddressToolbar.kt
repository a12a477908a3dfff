/*
 * Builds a toolbar with a back icon at the start, a centered single-line title and a visible
 * trailing text button on a gray rounded background. Setup runs in the same order as the other
 * toolbars: add the children, style them, wire the back click, flip the arrow for right-to-left
 * languages, apply constraints, then pad the title once it is laid out.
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
import app.widget.StyledTextView
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainActivity
import db.LanguageManager
import top.defaults.drawabletoolbox.DrawableBuilder

class AddressToolbar(context: Context) : ConstraintLayout(context) {

	/**
	 * The context must be a MainActivity or the cast throws; the activity's back handling runs
	 * before closeAct, and a null closeAct is skipped.
	 */
	private fun onBackClicked(context: Context, toolbar: AddressToolbar, view: View) {
		(context as MainActivity).onBackPressed()
		closeAct?.call()
	}

	private val backIcon = IconContainerView(context).apply {
		setColor(ColorProvider.toolbarIconColor)
		setIcon(IconProvider.back)
	}
	private val titleView = StyledTextView(context)
	val txtEnd = TitleTextView(context)
	var closeAct: NoArgAction? = null

	init {
		titleView.setSemiBoldTypeface()
		titleView.textView.setSingleLine()
		titleView.setTextSizePixel(SizeProvider.largeTextSize)
		titleView.centerText()
		val normalIcon = SizeProvider.normalIconSize
		addView(backIcon, ParamsProvider.Constraint.get(normalIcon, normalIcon))
		// Wrap-content on both axes sizes the label to its text plus its padding; with top and
		// bottom both linked, it sits vertically centered between them.
		addView(txtEnd, ParamsProvider.Constraint.get(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
		addView(titleView, ParamsProvider.Constraint.get(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
		txtEnd.text=StringProvider.newAddress
		txtEnd.setTextSizePixel(SizeProvider.mediumTextSize)
		txtEnd.setTextColor(ColorProvider.white)
		backIcon.setOnClickListener { onBackClicked(context, this, it) }

		LanguageManager.getCurrentLang()?.apply {
			if (rtl)
				backIcon.rotation = 180f
		}
		applyConstraints()

		// If the view is already laid out with no layout pending, the padding is set now;
		// otherwise a one-shot listener sets it on the next layout and then removes itself.
		if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
			this.titleView.setPadding(normalIcon, 0, normalIcon, 0)
		} else {
			addOnLayoutChangeListener(object : OnLayoutChangeListener {
				override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
					v.removeOnLayoutChangeListener(this)
					titleView.setPadding(normalIcon, 0, normalIcon, 0)
				}
			})
		}


		// The corner radius is truncated to Int, so for example 12.7 becomes 12.
		txtEnd.background = DrawableBuilder()
			.solidColor(ColorProvider.grayButton)
			.cornerRadius(SizeProvider.selectImageRadius.toInt())
			.build()
		txtEnd.setPadding(SizeProvider.normalPadding)
	}

	fun setTitle(value: String) = titleView.textView.setText(value)

	private fun applyConstraints() {
		val cs = ConstraintSet()
		cs.clone(this)
		cs.constrainHeight(id, ConstraintSet.WRAP_CONTENT)
		cs.centerVertically(id, ConstraintSet.PARENT_ID)
		// The side views keep twice smallPadding from start or end, top and bottom; for example 8
		// gives 16.
		val padding = SizeProvider.smallPadding * 2
		cs.connect(backIcon.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, padding)
		cs.connect(backIcon.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, padding)
		cs.connect(backIcon.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, padding)

		cs.connect(txtEnd.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, padding)
		cs.connect(txtEnd.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, padding)
		cs.connect(txtEnd.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, padding)


		// The title is linked to all four parent edges, which centres it in the full toolbar
		// regardless of the side views.
		cs.connect(titleView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
		cs.connect(titleView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

		cs.connect(titleView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
		cs.connect(titleView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)


		cs.applyTo(this)
	}
}
