/*
 * Bottom-sheet panel that lists cart rows in a scroll area under a title bar, with a continue
 * button pinned to the bottom. The constructor builds the tree once: the title and a scroll view
 * stack in a vertical column, which sits above a button wrapper aligned to the bottom of an inner
 * RelativeLayout. setCarts replaces the scroll content with one bound CartItemView2 per cart, then
 * resizes the inner layout from the display height. The back callback goes to the title bar, and
 * onContinue fires on taps on the button wrapper.
 */
package app.cart.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import app.common.AppUtils
import app.ui.widgets.StyledButton
import app.widget.TitleBarLayout
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.provider.margin
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil

@SuppressLint("ViewConstructor")
class CartSheet(
    context: Context,
    backCallBack: () -> Unit,
    private val onContinue: () -> Unit
) : RelativeLayout(context) {
    private val container = RelativeLayout(context)
    private val titleView = TitleBarLayout(context, backCallBack)
    private val contentLayout = LinearLayout(context)
    val scrollView = ScrollView(context)
    val linearView = LinearLayout(context)

    private val buttonShadow = StyledButton(context)
    private val cartButton = ContinueView(context)

    init {
        background = AppUtils.createBottomSheetBackground()

        contentLayout.orientation = LinearLayout.VERTICAL
        contentLayout.background = null

        // The title is wrapped and centred; the same params object then gets its margins set in
        // the addView below.
        val params = ParamsProvider.Linear
            .wrapContent()
            .gravity(Gravity.CENTER)

        contentLayout.addView(
            titleView,
            params.margin(SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.normalPadding, 0)
        )

        // The scroll view spans the width, with a veryLargePadding gap under the title.
        contentLayout.addView(
            scrollView,
            ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.normalPadding,
                SizeProvider.veryLargePadding,
                SizeProvider.normalPadding,
                0
            )
        )
        linearView.orientation = LinearLayout.VERTICAL
        // A ScrollView takes a single child, so every cart row goes into linearView rather than
        // into the scroll view itself.
        scrollView.addView(linearView, ParamsProvider.Scroll.defaultParams())

        // The content column fills from the top down to the button wrapper, so the list stops
        // above the button.
        container.addView(
            contentLayout,
            ParamsProvider.Relative.defaultParams()
                .alignParentTop()
                .aboveOf(buttonShadow.id)
        )

        // The button height is buttonHeight minus two smallPadding, for example 48 - 2*4 = 40 px.
        buttonShadow.addView(
            cartButton,
            ParamsProvider.Linear.get(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight - SizeProvider.smallPadding.times(2))
        )

        // The listener sits on the wrapper, so a tap anywhere on it triggers onContinue.
        ViewClickUtil.setClickListener(buttonShadow) { onContinue() }

        container.addView(
            buttonShadow,
            ParamsProvider.Relative
                .defaultParams()
                .margins(SizeProvider.normalPadding)
                .alignParentBottom()
        )

        // container gets its layout params here, and setCarts later changes their height in place.
        addView(container, ParamsProvider.Relative.defaultParams())

        titleView.setup(StringProvider.wantAnythingElse)
    }

    fun getTitle() = titleView
    fun getLayout() = container
    fun getButtonShadowView() = buttonShadow
    fun getCartButtonView() = cartButton
    /**
     * Returns the callback itself without invoking it.
     */
    fun getContinueAct() = onContinue

    /** ارتفاع تقريبي لكامل المحتوى = عنوان + قائمة + محاذاة + زر */
    private var contentHeight: Int = 0
    private var listHeight = 0
    fun setCarts(
        carts: List<LocalCart>,
        plusCart: (LocalCart) -> Unit,
        minusCart: (LocalCart) -> Unit
    ) {
        // Clearing first means each call replaces the rows; an empty list leaves the list empty.
        linearView.removeAllViews()

        // Each row is a new CartItemView2 bound with the shared callbacks, 105dp tall with half of
        // generalMargin above and below, for example 8 + 8 = 16 px between rows when generalMargin
        // is 16.
        carts.forEach { item ->
            val row = CartItemView2(context)
            row.bind(item, plusCart, minusCart)
            linearView.addView(
                row,
                ParamsProvider.Frame.get(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.dpToPx(105))
                    .margins(0, SizeProvider.generalMargin/2, 0, SizeProvider.generalMargin/2)
            )
        }
        contentHeight = (
            SizeProvider.normalPadding * 5 +              // مسافات عمودية عامّة
            (SizeProvider.buttonHeight + SizeProvider.xBigTextSize * 2) + // زر + عنوان تقريبي
            (SizeProvider.dpToPx(88) * carts.size)           // ارتفاع كل صف تقريباً (مرن)
            )

        // حد أقصى لارتفاع الشيت (70% من الشاشة)
        val maxHeight = (SizeProvider.displayH * 0.70).toInt()
        // With displayH 2000 the height is 1400 px, and it is applied for any number of carts.
        listHeight = maxHeight
        // نطبّق الارتفاع على الحاوية
        container.layoutParams.height = listHeight

        container.invalidate()
        // Editing layoutParams.height in place does not start a layout pass, so requestLayout is
        // needed for the new height to apply.
        container.requestLayout()
    }

}
