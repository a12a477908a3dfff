/*
 * A bottom bar for a product page that shows the price with an optional old price and badge, and a
 * cart button that expands an overlay (CheckoutSuccessView) over the bar. set(Price) fills the
 * price texts and ends in showAddToCart, which wires the button so that each tap either opens the
 * overlay or reports that the limit has been reached. showOverlay grows the bar from its cached
 * collapsed height h to the overlay's measured height, and hideOverlay reverses that. Both share
 * the overlayOpen flag that the overlay's back action reads. setNotifyMode swaps the bar into one
 * of two notify layouts, each with its own 3-second tap guard. Every layout relation is set by id
 * in applyConstraints, which init calls once all children are added.
 */
package app.checkout2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.callback.NoArgAction
import app.callback.SingleArgAction
import app.common.AppUtils
import app.format.PriceFormatter
import app.paybutton.ui.NavGraph
import app.state.Decision
import app.widget.TitleTextView
import app.ui.widgets.StyledButton
import com.lanrevan.dabdoob.core.entity.Price
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import db.LanguageManager
import anim.ViewAnimations
import app.navigation.NavigationHelper
import widgets.LoadingButtonView
import toast.ToastPresenter as Dialogs

/**
 * The lint suppression is needed because the view has only this programmatic constructor.
 * buttonClick receives an empty string each time the overlay opens. overlayAct gets Accept on open
 * and Reject on every close path. eventAct receives the count of openings when the limit is hit.
 */
@SuppressLint("ViewConstructor")
class AddToCartView(context: Context, private val buttonClick: SingleArgAction<String>, val overlayAct : SingleArgAction<Decision>,val eventAct : (Int)-> Unit) :
    ConstraintLayout(context) {
    /**
     * Read by the overlay's back action to choose between collapsing the overlay and leaving the
     * screen.
     */
    private var overlayOpen = false
    /**
     * While true, showOverlay returns without doing anything.
     */
    var isOutOfStack = false
    /**
     * This is the bar's collapsed height, captured from measuredHeight on the first showOverlay
     * while it is still 0. hideOverlay animates back to it, so it stays 0 if hideOverlay runs
     * before any showOverlay.
     */
    var h = 0
    var fromEntitiySlug = ""
    /**
     * Computed in init as buttonHeight minus smallPadding on both sides, for example 48 - 4 * 2 =
     * 40. It is reused for the notify button's height.
     */
    var btnH = 0
    /**
     * The overlay's own back action collapses the bar and reports Reject when it is open.
     * Otherwise it pops the back stack of the navigation controller found from this view.
     */
    var addToCartButtonView = CheckoutSuccessView(context, object : NoArgAction {
        override fun call() {
            if ( overlayOpen ) {
                hideOverlay()
                overlayAct.accept(Decision.Reject)
            } else{
                NavigationHelper.findNavController(this@AddToCartView).popBackStack()
            }
        }
    })

    val priceLayout = LinearLayout(context)
    val offPriceLayout = LinearLayout(context)
    private val priceTextRow = LinearLayout(context)
    private val priceText = TitleTextView(context)
    private val oldPriceText = TitleTextView(context)
    private val badgeText = TitleTextView(context)
    /**
     * limit caps how many taps may open the overlay, and len counts them. With limit 2, the first
     * two taps open it (len 0→1→2), and the third calls eventAct(2) and shows the
     * remaining-quantity error.
     */
    var limit: Int = 0
    var len: Int = 0
    private val currencyText = TitleTextView(context)
    val txtInclusive = TitleTextView(context)

    val shadowLayout = StyledButton(context)
    val addToCartBtn = LoadingButtonView(context)
    var txtNotifyMe = LoadingButtonView(context)
    val shadowLayoutNotify = StyledButton(context)

    /**
     * Only forwards the text; the overlay decides how it is shown.
     */
    fun setSubtotalAmount(subtotalAmount: String) {
        addToCartButtonView.setSubtotalAmount(subtotalAmount)
    }
    init {
        // The first action only collapses the bar. The second collapses it, navigates to the cart
        // with the product-detail and product pages plus fromEntitiySlug, then reports Reject.
        addToCartButtonView.bindActions(object : NoArgAction {
            override fun call() {
                hideOverlay()
                overlayAct.accept(Decision.Reject)
            }
        }, object : NoArgAction {
            override fun call() {
                hideOverlay()
                NavigationHelper.findNavController(this@AddToCartView).navigate(
                    NavGraph.actionDetailToCart(
                        Page.PRODUCT_DETAIL,
                        Page.PRODUCT,
                    fromEntitiySlug
                    )
                )
                overlayAct.accept(Decision.Reject)
            }
        })

        // An empty listener makes the bar clickable, so taps on it are consumed instead of
        // reaching views behind it.
        this.setOnClickListener { }
        // ConstraintSet links views by id, so each child that applyConstraints references needs a
        // generated id before that call.
        setId(generateViewId())
        priceLayout.setId(generateViewId())
        shadowLayout.setId(generateViewId())
        offPriceLayout.setId(generateViewId())
        priceTextRow.setId(generateViewId())
        addToCartBtn.setId(generateViewId())
        priceText.setId(generateViewId())
        oldPriceText.setId(generateViewId())
        badgeText.setId(generateViewId())
        currencyText.setId(generateViewId())

        priceLayout.setOrientation(LinearLayout.VERTICAL)
        offPriceLayout.setOrientation(LinearLayout.HORIZONTAL)
        priceTextRow.setOrientation(LinearLayout.HORIZONTAL)
        // Add views programmatically
        val constraint = ParamsProvider.Constraint.defaultParams()
        addView(
            priceLayout ,
            constraint.margins(SizeProvider.normalPadding , SizeProvider.normalPadding ,
            SizeProvider.smallPadding , SizeProvider.normalPadding)
        )

        // This height applies to both the cart button and the notify button.
        btnH = (SizeProvider.buttonHeight - SizeProvider.smallPadding * 2)
        shadowLayout.addView(
            addToCartBtn ,
            ParamsProvider.Linear.get(
                (SizeProvider.displayW * 0.45).toInt() ,
                btnH
            )
        )
        addView(
            shadowLayout ,
            ParamsProvider.Constraint.wrapContent().margins(SizeProvider.normalPadding , SizeProvider.normalPadding ,
            0, SizeProvider.normalPadding)
        )
        // The notify button stays hidden until showNotifyMe makes it visible.
        shadowLayoutNotify.addView(txtNotifyMe , ParamsProvider.Linear.get(MATCH_PARENT , btnH))
        addView(shadowLayoutNotify , ParamsProvider.Constraint.defaultParams())
        shadowLayoutNotify.visibility = View.GONE

        // The old-price row is indented at its start by the normal text size plus a very small
        // padding.
        priceLayout.addView(
            offPriceLayout ,
            ParamsProvider.Linear.wrapContent().margins(
                SizeProvider.normalTextSize + SizeProvider.verySmallPadding,
                0,
                0,
                0
            )
        )
        priceLayout.addView(priceTextRow , ParamsProvider.Linear.wrapContent())
        priceLayout.addView(txtInclusive , ParamsProvider.Linear.wrapContent().gravity(Gravity.START))
        offPriceLayout.addView(oldPriceText , ParamsProvider.Linear.wrapContent())
        offPriceLayout.addView(
            badgeText , ParamsProvider.Linear.get(WRAP_CONTENT , SizeProvider.percentH).margins(
                SizeProvider.verySmallPadding,
                0,
                0,
                0
            )
        )
        // The child order follows the language direction. Left-to-right puts the currency before
        // the price and gives the price a start margin. Right-to-left puts the currency after the
        // price and uses an end margin, so the gap always sits between the two.
        if(!LanguageManager.getCurrentLang().rtl){
            priceTextRow.addView(currencyText , ParamsProvider.Linear.wrapContent())
        }
        priceTextRow.addView(
            priceText ,
            ParamsProvider.Linear.wrapContent().margins(
                if(LanguageManager.getCurrentLang().rtl) 0 else SizeProvider.verySmallPadding,
                0,
                if(LanguageManager.getCurrentLang().rtl) SizeProvider.verySmallPadding else 0,
                0
            )
        )
        if(LanguageManager.getCurrentLang().rtl){
            priceTextRow.addView(currencyText , ParamsProvider.Linear.wrapContent())
        }
        // The overlay is added last, so it is drawn above the price and button.
        addView(addToCartButtonView , ParamsProvider.Constraint.defaultParams())
        priceText.setTextSizePixel(SizeProvider.xBigTextSize)
        priceText.setTextColor(ColorProvider.blackTextColor)

        oldPriceText.setTextSizePixel(SizeProvider.mediumTextSize)
        oldPriceText.setTextColor(ColorProvider.blackTextColor)

        badgeText.setTextSizePixel(SizeProvider.normalTextSize)
        badgeText.setPadding(SizeProvider.verySmallPadding,0,SizeProvider.verySmallPadding,0)
        badgeText.gravity = Gravity.CENTER_VERTICAL

        currencyText.setTextSizePixel(SizeProvider.mediumTextSize)
        currencyText.setTextColor(ColorProvider.blackTextColor)
        txtInclusive.setTextSizePixel(SizeProvider.smallTextSize)
        txtInclusive.setTextColor(ColorProvider.grayTextColor)
        txtInclusive.text = StringProvider.inclusiveOfVat
        txtInclusive.visibility = View.GONE
        addToCartBtn.setTextSizeInPixel(SizeProvider.largeTextSize)
        addToCartBtn.setTextColor(ColorProvider.white)
        addToCartBtn.setText( StringProvider.cart)

        txtNotifyMe.setTextColor(ColorProvider.accentColor)
        txtNotifyMe.setText( StringProvider.notifyMeOnceAvailable)
        txtNotifyMe.setTextSizeInPixel(SizeProvider.largeTextSize)
        // Must run after every addView, because ConstraintSet.clone copies constraints only for
        // children already present.
        applyConstraints()
        // The overlay starts hidden; showOverlay reveals it by animating height.
        addToCartButtonView.visibility = View.GONE

        // Both loading spinners are tinted with the accent color through SRC_IN.
        addToCartBtn.progressBar1.indeterminateDrawable.setColorFilter(
            ColorProvider.accentColor,
            PorterDuff.Mode.SRC_IN
        )
        txtNotifyMe.progressBar1.indeterminateDrawable.setColorFilter(
            ColorProvider.accentColor,
            PorterDuff.Mode.SRC_IN
        )




    }

    /**
     * Animates from the overlay's current measured height back to h while fading the overlay out
     * and the cart button back in. It does not call overlayAct, so callers report Reject
     * themselves.
     */
    fun hideOverlay() {
        overlayOpen = false
        ViewAnimations.animateHeightWithFade(
            this ,
            addToCartButtonView ,
            AppUtils.measureHeight(addToCartButtonView) ,
            h ,
            1f ,
            0f
        )
        ViewAnimations.fadeAlpha(shadowLayout , 0f , 1f)
    }

    /**
     * Restores the normal price-and-cart mode and hides the notify button. It re-registers the
     * debounced listener on each call, replacing any listener set by a notify mode.
     */
    fun showAddToCart() {
        shadowLayout.isEnabled = true
        shadowLayout.visibility = View.VISIBLE
        priceLayout.visibility = View.VISIBLE
        shadowLayoutNotify.visibility = View.GONE
        addToCartBtn.setTextColor(ColorProvider.white)
        ViewClickUtil.setDebouncedClickListener(shadowLayout) {
            // The overlay opens only while fewer than limit openings have happened; len grows only
            // on success.
            if (limit > len) {
                showOverlay()
                len++
            } else {
                eventAct(len)
                Dialogs.show(
                    context ,
                    StringProvider.remainingError(limit.toString()) ,
                    rootView
                )
            }
        }
        shadowLayout.applyAccentStyle()
    }

    /**
     * The price column stretches from the parent start to the button's start, and the button sits
     * at the parent end and bottom with margins. The notify button fills the width with margins,
     * and the overlay is pinned to top, start and end. The button width is reset here to half the
     * display width, replacing the width chosen in init.
     */
    fun applyConstraints() {
        val constraints = ConstraintSet()
        shadowLayout.layoutParams = ParamsProvider.Constraint.wrapContent()
        addToCartBtn.layoutParams = ParamsProvider.Linear.get(
            SizeProvider.displayW / 2 ,
            SizeProvider.buttonHeight - SizeProvider.smallPadding * 2
        )
        // Cloning after the layout params are replaced keeps the new sizes in the set that applyTo
        // writes back.
        constraints.clone(this)

        constraints.connect(priceLayout.id , ConstraintSet.START , ConstraintSet.PARENT_ID ,ConstraintSet.START)
        constraints.connect(priceLayout.id , ConstraintSet.TOP , ConstraintSet.PARENT_ID , ConstraintSet.TOP)
        constraints.connect(priceLayout.id , ConstraintSet.BOTTOM , ConstraintSet.PARENT_ID , ConstraintSet.BOTTOM)
        constraints.connect(priceLayout.id , ConstraintSet.END , shadowLayout.id, ConstraintSet.START)
        constraints.connect(shadowLayoutNotify.id , ConstraintSet.START,
            ConstraintSet.PARENT_ID , ConstraintSet.START,SizeProvider.normalPadding
        )
        constraints.connect(shadowLayoutNotify.id , ConstraintSet.TOP, ConstraintSet.PARENT_ID , ConstraintSet.TOP,SizeProvider.normalPadding)
        constraints.connect(shadowLayoutNotify.id , ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID , ConstraintSet.BOTTOM,SizeProvider.largePadding)
        constraints.connect(shadowLayoutNotify.id , ConstraintSet.END, ConstraintSet.PARENT_ID , ConstraintSet.END,SizeProvider.normalPadding)
        constraints.connect(shadowLayout.id , ConstraintSet.TOP, ConstraintSet.PARENT_ID , ConstraintSet.TOP) // attach to parent top

        // Constrain shadowLayout to the parent's end and bottom with margins
        constraints.connect(shadowLayout.id , ConstraintSet.END , ConstraintSet.PARENT_ID , ConstraintSet.END,SizeProvider.generalMargin)
        constraints.connect(shadowLayout.id , ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID , ConstraintSet.BOTTOM,SizeProvider.normalPadding)

        constraints.connect(addToCartButtonView.id , ConstraintSet.START , ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraints.connect(addToCartButtonView.id , ConstraintSet.END , ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraints.connect(addToCartButtonView.id , ConstraintSet.TOP , ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraints.applyTo(this)
    }

    /**
     * True means the user is already subscribed, so the informed state is shown and its tap passes
     * false. False shows the notify button, whose tap passes true.
     */
    fun setNotifyMode(isNotifyMe : Boolean,clickAct: (Boolean) -> Unit) {
        if (isNotifyMe) showInformedState(clickAct) else showNotifyMe(clickAct)
    }

    fun showOverlay() {
        if(!isOutOfStack) {
            overlayOpen = true
            // Captured only once and before the overlay grows, so it holds the collapsed height.
            if (h == 0) h = measuredHeight
            Log.d(
                "bottom-view-hhhhei",
                "h is :" + h + " and : " + AppUtils.measureHeight(addToCartButtonView)
            )
            // Grows from h to the overlay's measured height while fading the overlay in and the
            // cart button out.
            ViewAnimations.animateHeightWithFade(
                this ,
                addToCartButtonView ,
                h ,
                AppUtils.measureHeight(addToCartButtonView) ,
                0f ,
                1f
            )
            ViewAnimations.fadeAlpha(shadowLayout , 1f , 0f)
            // The overlay's animation plays and its button layout is re-measured before both
            // callbacks are told.
            addToCartButtonView.animate.playAnimation()
            addToCartButtonView.buttonLayout.requestLayout()
            buttonClick.accept("")
            overlayAct.accept(Decision.Accept)
        }
    }

    /**
     * Hides the price column and cart button and shows the full-width notify button. The price
     * text is restyled as the not-available message for when set or the informed state shows it
     * again.
     */
    fun showNotifyMe(clickAct : (Boolean) -> Unit) {
        shadowLayout.visibility = View.GONE
        priceLayout.visibility = View.GONE
        shadowLayoutNotify.visibility = View.VISIBLE
        // Height is reapplied after the next layout pass so the button takes the width of its
        // parent.
        shadowLayoutNotify.post {
            txtNotifyMe.layoutParams = ParamsProvider.Linear.get(MATCH_PARENT , btnH)
        }
        priceText.text = StringProvider.productNotAvailableNow
        priceText.setTextColor(ColorProvider.grayTextColor)
        priceText.setTextSizePixel(SizeProvider.normalTextSize)
        offPriceLayout.visibility = View.GONE
        currencyText.visibility = View.GONE
        shadowLayoutNotify.applyGrayBoxStyle()
        // Each call gets a fresh local flag. After a tap, clickAct is skipped for 3000 ms and the
        // flag is then cleared on the looper of the tapping thread.
        var isClick = false
        ViewClickUtil.setDebouncedClickListener(shadowLayoutNotify) {
            if (!isClick) {
                clickAct(true)
            }
            isClick = true
            Handler(Looper.myLooper()!!).postDelayed({
                isClick = false
            }, 3000)
        }
    }

    /**
     * Keeps the cart button slot but restyles it as a gray cancel button, and replaces the price
     * with the informed message. A tap passes false, guarded for 3000 ms like the notify button.
     */
    fun showInformedState(clickAct: (Boolean) -> Unit) {
        shadowLayout.visibility = View.VISIBLE
        priceLayout.visibility = View.VISIBLE

        priceText.text = StringProvider.youWillBeInformed
        priceText.setTextColor(ColorProvider.grayTextColor)
        priceText.setTextSizePixel(SizeProvider.normalTextSize)
        offPriceLayout.visibility = View.GONE
        currencyText.visibility = View.GONE
        shadowLayoutNotify.visibility = View.GONE
        shadowLayout.applyGrayBoxStyle()
        addToCartBtn.setText(StringProvider.cancelButton)
        addToCartBtn.setTextColor(ColorProvider.accentColor)
        var isClick = false
        ViewClickUtil.setDebouncedClickListener(shadowLayout) {
            if (!isClick) {
                clickAct(false)
            }
            isClick = true
            Handler(Looper.myLooper()!!).postDelayed({
                isClick = false
            }, 3000)
        }
    }


    /**
     * The price and old price are formatted only when non-null. An empty or null oldPrice hides
     * the badge and the old price. Badge colors are applied only when present, so otherwise the
     * earlier colors stay.
     */
    fun set(p: Price) {
        priceText.text =p.price?.let { PriceFormatter.formatPriceText(it) }
        priceText.setTextColor(ColorProvider.blackTextColor)
        priceText.setTextSizePixel(SizeProvider.xBigTextSize)
        offPriceLayout.visibility = View.VISIBLE
        currencyText.visibility = View.VISIBLE

        if (p.oldPrice.isNullOrEmpty()) {
            badgeText.visibility = View.GONE
            oldPriceText.visibility = View.GONE
        } else {
            badgeText.visibility = View.VISIBLE
            oldPriceText.visibility = View.VISIBLE
            oldPriceText.text = p.oldPrice?.let { PriceFormatter.formatPriceText(it) }
            oldPriceText.setStrikeThrough(true)
            badgeText.text = p.badge?.text?.let { AppUtils.toRtlText(it) }
            p.badge?.apply {
                textColor?.let {
                    badgeText.setTextColor(ColorProvider.parseColor(it))
                }
            }
            p.badge?.apply {
                backgroundColor?.let {
                    badgeText.background = AppUtils.createRoundedDrawable(ColorProvider.parseColor(it), SizeProvider.smallRadius, false)
                }
            }
        }
        // Null when there are no preferences or no country, which leaves the currency blank.
        currencyText.text = Preferences.getInstance()?.getCountry()?.currency
        // Calling this switches the bar back to cart mode even if a notify mode was showing.
        showAddToCart()
    }
}
