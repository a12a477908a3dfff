/*
 * Abstract screen base that stacks a content view supplied by a subclass, a toolbar, a dimming
 * overlay and a bottom button strip in one ConstraintLayout. Construction builds these layers and
 * their constraints once. After that, the set*Button methods swap whichever single control sits in
 * the bottom strip, clearing the previous one. Button views such as the checkout and detail ones
 * report Accept or Reject decisions, which show or hide the overlay. Tapping the overlay runs a
 * small action from the sibling classes that closes or resets that button's state and then hides
 * the overlay.
 */
package app.ui.bottombar

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.callback.NoArgAction
import app.callback.SingleArgAction
import app.checkout2.AddToCartView
import app.checkout2.AddressConfirmView
import app.paybutton.ui.PayButtonLayout
import app.state.Decision
import anim.ViewAnimations
import app.ui.gradient.GradientBar
import app.ui.widgets.BottomSheetLayout
import app.ui.widgets.StyledButton
import checkout.pin.PinConfirmView
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ConfirmView
import com.lanrevan.dabdoob.presenter.generalviews.EmptyListView
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import widgets.LoadingButtonView
import widgets.TitleIconView

abstract class BottomBarLayout(
    context: Context, val baseFragment: BaseFragment? = null
) : ConstraintLayout(context) {
    /**
     * Each lateinit view here is assigned only by its matching setter method; reading it before
     * that setter has run throws UninitializedPropertyAccessException.
     */
    lateinit var cartButtonView: LoadingButtonView
    lateinit var addressButtonView: PinConfirmView
    lateinit var checkoutButtonView: PayButtonLayout
    lateinit var addressListButtonView: AddressConfirmView
    lateinit var saveButton: ConfirmView
    private var shadowView: GradientBar? = null
    var detailButtonView: AddToCartView? = null
    private lateinit var contentView: View
    /**
     * These views are created at their declaration, which runs before the init block below; if
     * init were moved above them, initLayout would see them uninitialised.
     */
    var toolBar: CustomToolbar = CustomToolbar(context)
    var buttonLayout: BottomSheetLayout = BottomSheetLayout(context)
    var overlay = FrameLayout(context)

    var containerLayout = FrameLayout(context)

    /**
     * Replaces the strip content with one view using the same margin on every side.
     */
    private fun setSingleButton(button: View, margins: Int = 0, gravity: Int? = null) {
        buttonLayout.removeAllViews()
        addButton(button,margins, margins, margins, margins, gravity)
    }
    /**
     * Makes the strip visible and clears anything in it first, so this path never leaves more than
     * one button in the strip; the margins are applied as left, top, right, bottom.
     */
    private fun addButton(button: View, lMargins: Int = 0, tMargins: Int = 0, rMargins: Int = 0, bMargins: Int = 0, gravity: Int? = null) {
        buttonLayout.visibility = View.VISIBLE
        buttonLayout.removeAllViews()
        buttonLayout.addView(
            button, ParamsProvider.Linear.defaultParams().margins(lMargins, tMargins, rMargins, bMargins))
    }

    /**
     * Hides the overlay at once, then 300 ms later fades its alpha from 1 to 0. The delay is
     * posted on the calling thread's looper; on a thread without a looper the fade is skipped and
     * alpha stays unchanged.
     */
    fun hideOverlay() {
        overlay.visibility = View.GONE
        Looper.myLooper()?.let {
            Handler(it).postDelayed({
                fadeOutOverlay(this)
            }, 300)
        }
    }
    companion object {

        private fun fadeOutOverlay(bar: BottomBarLayout) {
            ViewAnimations.fadeAlpha(bar.overlay, 1f, 0f)
        }

        /**
         * A null action is ignored.
         */
        private fun runOptionalAction(action: NoArgAction?, view: View) {
            action?.call()
        }

        private fun runAction(action: NoArgAction, view: View) {
            action.call()
        }

        /**
         * Runs the caller's action before hiding, so the action still runs while the overlay is
         * visible.
         */
        private fun runActionAndHide(action: NoArgAction, bar: BottomBarLayout, view: View) {
            action.call()
            bar.hideOverlay()
        }
    }

    /**
     * Runs during construction, before any subclass property initialisers, so createContentView
     * must not rely on subclass fields.
     */
    init {
        initLayout()
    }

    fun initLayout() {

        // The content view is created first because it is added into containerLayout further down.
        contentView = createContentView()
        // Generated ids let the ConstraintSet in applyConstraints address these children.
        containerLayout.id = View.generateViewId()
        buttonLayout.id = View.generateViewId()
        containerLayout.setBackgroundColor(ColorProvider.white)
        overlay.id = View.generateViewId()
        // The order of addView sets the drawing order: content at the back, then the toolbar, then
        // the overlay, with the button strip on top so it stays tappable while the overlay covers
        // everything else.
        addView(containerLayout, ParamsProvider.Constraint.fullScreen())
        addView(toolBar, ParamsProvider.Constraint.defaultParams())
        addView(overlay, ParamsProvider.Constraint.fullScreen())
        overlay.alpha
        addView(buttonLayout, ParamsProvider.Constraint.defaultParams())
        // The strip stays hidden until one of the button setters makes it visible.
        buttonLayout.visibility = View.GONE
        containerLayout.addView(contentView)
        // A gradient from shadowEnd to transparent, shadowHeight tall, lies along the top edge of
        // the content area.
        shadowView = GradientBar(
            context, ColorProvider.shadowEnd, ColorProvider.transparent
        )
        containerLayout.addView(
            shadowView, ParamsProvider.Frame[ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.shadowHeight].gravity(
                Gravity.TOP
            )
        )

        // Constraints are applied last, after every child has been added and given an id.
        applyConstraints()
    }

    private fun applyConstraints() {
        val constraintSet = ConstraintSet()
        // clone copies the children's constraints as they currently stand, and the connections
        // below are added to those.
        constraintSet.clone(this)


        // Toolbar at the top, content and overlay over the whole layout, buttons at the bottom
        constraintSet.connect(toolBar.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(toolBar.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(toolBar.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(containerLayout.id,ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(containerLayout.id,ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(containerLayout.id,ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(containerLayout.id,ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.connect(overlay.id, ConstraintSet.START,ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(overlay.id, ConstraintSet.TOP,ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(overlay.id, ConstraintSet.END,ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(overlay.id, ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        // The strip has no top constraint, so it sits at the bottom at its own height.
        constraintSet.connect(buttonLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(buttonLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(buttonLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        constraintSet.applyTo(this)
    }

    /**
     * Called once from initLayout during construction; the returned view fills containerLayout
     * beneath the shadow.
     */
    abstract fun createContentView(): View


    /**
     * Wraps a loading button in a styled container whose height is buttonHeight minus a small
     * padding at top and bottom. When enabled is false no click listener is attached, so taps do
     * nothing. When enabled, the listener is debounced and a null action is ignored. Unlike the
     * other setters, this one fills the strip directly, with vertical orientation and
     * normalPadding margins.
     */
    fun setCartButton(act0: NoArgAction?, enabled: Boolean) {
        val container = StyledButton(context)
        cartButtonView = LoadingButtonView(context)
        cartButtonView.setText(StringProvider.continueButton)
        container.addView(cartButtonView,
            ParamsProvider.Linear[ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight - (SizeProvider.smallPadding * 2)])
        if (enabled) {
            ViewClickUtil.setDebouncedClickListener(container) {
                runOptionalAction(act0, it)
            }
        }
        buttonLayout.visibility = View.VISIBLE
        buttonLayout.removeAllViews()
        buttonLayout.orientation = LinearLayout.VERTICAL
        buttonLayout.addView(container, ParamsProvider.Linear.defaultParams().gravity(Gravity.CENTER).margins(SizeProvider.normalPadding))
    }

    fun setAddressListButton(
        act1: SingleArgAction<String>,
        isSelected: Boolean,
        changeCallback: () -> Unit,
        addAddress: () -> Unit
    ) {
        // The new view replaces any earlier button in the strip.
        addressListButtonView = AddressConfirmView(context, isSelected, act1, changeCallback, addAddress)
        setSingleButton(addressListButtonView)
    }
    /**
     * Builds a white title-and-icon button; a null icon is passed on as an empty string. A
     * disabled button gets no listener, 40% alpha and a non-clickable label. The button sits flush
     * left and right with normalPadding above it.
     */
    fun setGeneralButton(
        buttonTitle: String,
        buttonIcon: String? = null,
        act0: NoArgAction,
        enable: Boolean = true
    ) {
        val button = StyledButton(context)
        val container = TitleIconView(context)
        container.setText(buttonTitle)
        container.setLeftIcon(buttonIcon ?: "")
        container.setTextSize(SizeProvider.largeTextSize)
        container.setTextColor(Color.WHITE)
        container.setIconColor(Color.WHITE)
        button.addView(container,
            ParamsProvider.Linear[ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight - (SizeProvider.smallPadding * 2)]
        )
        if (enable) {
            ViewClickUtil.setDebouncedClickListener(button) {
                runAction(act0, it)
            }
        }
        if (!enable) {
            container.alpha = 0.4f
            container.isClickable = false
        }
        addButton(button,0, SizeProvider.normalPadding, 0, 0)
    }

    fun setDetailButton(act1: SingleArgAction<String>, eventAct: (Int) -> Unit) {
        // The detail view decides when to dim the screen. Accept shows the overlay, and a later
        // tap on the overlay tells the detail view to hide its own overlay. Reject hides the bar's
        // overlay.
        val overlayAction: SingleArgAction<Decision> = SingleArgAction {
            when (it) {
                is Decision.Accept -> {
                    showOverlay(DetailRefreshAction(this))
                }
                is Decision.Reject -> {
                    hideOverlay()
                }
            }
        }
        detailButtonView = AddToCartView(context, StringCallbackForwarder(act1), overlayAction, eventAct)
        // setSingleButton takes a View, so the nullable field is cast right after it has been
        // assigned.
        setSingleButton(detailButtonView as View)
    }
    fun setConfirmDialog(
        title: String,
        denyTitle: String,
        acceptTitle: String,
        denyAct: NoArgAction?,
        acceptAct: NoArgAction?,
        changeCallback: () -> Unit,
        backCallback: () -> Unit
    ) {

        // The stored view is the one SaveClickAction closes when the overlay is tapped.
        saveButton = ConfirmView.Builder(context)
            .setAcceptTitle(acceptTitle)
            .setDenyTitle(denyTitle)
            .setTitle(title)
            .setAcceptAct(acceptAct)
            .setDenyAct2(denyAct)
            .setChangeCallback(changeCallback)
            .setBackCallback(backCallback)
            .setOverlayAct(object : SingleArgAction<Decision> {
                override fun accept(decision: Decision) {
                    when (decision) {
                        is Decision.Accept -> {
                            // Inside the anonymous object, a plain this refers to the listener
                            // itself, so the bar is named with a label.
                            showOverlay(SaveClickAction(this@BottomBarLayout))
                        }

                        is Decision.Reject -> {
                            hideOverlay()
                        }
                    }
                }
            })
            .build()
        setSingleButton(saveButton)
    }
    fun setToolbarType(type: CustomToolbar.Toolbar, titleText: String) {
        toolBar.showToolbar(type)
        toolBar.setTitle(titleText)
    }
    /**
     * Adds a white empty-state view on top of the content and shadow inside containerLayout and
     * returns it, so the caller can remove it; each call adds another view. The button is set up
     * only when titleButton is non-null, and a null act0 makes that button do nothing.
     */
    fun showEmptyListView(
        titleText: String,
        iconValue: String? = null,
        titleButton: String? = null,
        act0: NoArgAction? = null): EmptyListView {
        val emptyLayout = EmptyListView(context)
        emptyLayout.setBackgroundColor(ColorProvider.white)
        emptyLayout.setIconAndText(iconValue, titleText)
        titleButton?.let {
            emptyLayout.setupButton(it, NullSafeAction(act0))
        }

        containerLayout.addView(emptyLayout)
        return emptyLayout
    }


    /**
     * Fades the overlay in from 0 to 1 and replaces any earlier overlay click listener, so only
     * the latest act0 runs. Setting a click listener also makes the overlay consume taps meant for
     * the content and toolbar beneath it. A tap runs act0 and then hides the overlay.
     */
    fun showOverlay(act0: NoArgAction) {
        overlay.visibility = View.VISIBLE
        ViewAnimations.fadeAlpha(overlay, 0f, 1f)
        overlay.setBackgroundColor(ColorProvider.overlayColor)
        overlay.setOnClickListener {
            runActionAndHide(act0, this, it)
        }
    }

    fun resetToolbar() {
        toolBar.refreshCartIcon()
    }

    fun setCheckoutButton(act1: SingleArgAction<String>) {
        // Accept dims the screen, and a later tap on the overlay resets the pay button; Reject
        // hides the overlay.
        val overlayAction: SingleArgAction<Decision> = SingleArgAction {
            when (it) {
                is Decision.Accept -> {
                    showOverlay(CheckoutClickAction(this))
                }
                is Decision.Reject -> {
                    hideOverlay()
                }
            }
        }
        checkoutButtonView = PayButtonLayout(context, act1, overlayAction)
        setSingleButton(checkoutButtonView)
    }

    fun setLocationButton(act1: SingleArgAction<String>) {
        addressButtonView = PinConfirmView(context, act1)
        setSingleButton(addressButtonView)
    }

}
