/*
 * Lists payment methods with single selection. When isBottomSheet is true, the header shows a
 * TitleBarLayout wired to closeAct and hides the plain title; otherwise only the title shows.
 * setup replaces the adapter with one PaymentMethodItemView per method, each holding its own
 * PaymentMethodSelector over the same list. Tapping an item clears every selected flag, marks the
 * tapped one, redraws the adapter and reports the method through act1.
 */
package app.checkout.ui

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.callback.SingleArgAction
import app.checkout.items.PaymentMethodItemView
import app.widget.TitleBarLayout
import app.widget.TitleTextView
import recycler.GiftCardAdapter
import recycler.LayoutManagerFactory
import com.lanrevan.dabdoob.core.entity.checkout.PaymentMethod
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider

@SuppressLint("ViewConstructor")
class PaymentMethodView(
    context: Context,
    isBottomSheet: Boolean = false,
    private val act1: SingleArgAction<PaymentMethod>,
    closeAct:() -> Unit) : LinearLayout(context){
    private val bottomSheet = isBottomSheet
    private val titleView = TitleTextView(context)
    private val closeButton = TitleBarLayout(context,closeAct)
    private val headerLayout = RelativeLayout(context)
    var paymentMethodRecycler: RecyclerView= RecyclerView(context)
    private var paymentAdapter = GiftCardAdapter(true)




    val txtTitle: TitleTextView
        get() = titleView


    init {
        this.orientation = VERTICAL
        headerLayout.addView(titleView, ParamsProvider.Relative.wrapContent().alignParentStart().centerVertical())
        headerLayout.addView(
            closeButton,
            ParamsProvider.Relative.defaultParams().margins(SizeProvider.normalPadding)
        )
        // The close bar is hidden first and shown again only in the bottom-sheet case.
        closeButton.setVisibility(GONE)
        if (bottomSheet) {
            closeButton.setVisibility(VISIBLE)
            titleView.setVisibility(GONE)
            closeButton.setup(StringProvider.paymentMethod)
        }

        this.addView(headerLayout, ParamsProvider.Linear.defaultParams().margins(
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.generalMargin / 2))
        this.addView(paymentMethodRecycler, ParamsProvider.Linear.defaultParams())
        titleView.text = StringProvider.paymentMethod
        titleView.setTextSizePixel(SizeProvider.largeTextSize)
        titleView.setTextColor(ColorProvider.blackTextColor)
        paymentMethodRecycler.layoutManager = LayoutManagerFactory.createLayoutManager(paymentMethodRecycler.context, RecyclerView.VERTICAL)
        paymentMethodRecycler.adapter = paymentAdapter
    }
    class PaymentMethodSelector(private val list: List<PaymentMethod>,private val view:PaymentMethodView) :
        SingleArgAction<Int> {
        /**
         * Receives the tapped position and forwards it to selectItem; the position must be a valid
         * index into list, or list[x] throws.
         */
        override fun accept(x: Int) {
            selectItem((x as Number).toInt())
        }
        @SuppressLint("NotifyDataSetChanged")
        fun selectItem(x :Int){

            for (lis in list) {
                lis.selected = false
            }

            list[x].selected = true
            // view.paymentAdapter is read at click time, so after a later setup the refresh
            // reaches the adapter now on screen. Example: with methods A, B and C, tapping B
            // leaves only B selected, and act1 then receives B.
            view.paymentAdapter.notifyDataSetChanged()
            view.act1.accept(list[x])
        }
    }
    fun setEnabledView(isCheck: Boolean){
        // Casts every adapter view to PaymentMethodItemView and passes isCheck to its setAlpha. If
        // views() returns null, nothing happens.
        paymentAdapter.views()?.forEach {
            (it as PaymentMethodItemView).setAlpha(isCheck)
        }
    }
    fun setup(list: List<PaymentMethod>){
        val adapterNew = GiftCardAdapter(true)
        paymentMethodRecycler.adapter = adapterNew
        for (item in list) {
            adapterNew.addItem(
                PaymentMethodItemView(context, PaymentMethodSelector(list, this),!item.isDisabled), item
            )
        }
        paymentAdapter = adapterNew
    }

}
