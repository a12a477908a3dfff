package search

import android.annotation.SuppressLint
import android.content.Context
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.HomeItem
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView

/**
 * One suggested search term; a tap hands the term to the callback set with [setOnClick].
 */
@SuppressLint("ViewConstructor")
class BeforeSearchItemView(context: Context) : LanrevanItemView<Any?>(context) {
    private val txtTerm = TitleTextView(context)
    private var onClick: ((String) -> Unit)? = null

    override fun setup3() {
        txtTerm.setTextSizePixel(SizeProvider.normalTextSize)
        txtTerm.setTextColor(ColorProvider.black)
        addFullWidthView(
            txtTerm,
            ParamsProvider.Frame.defaultParams().margins(
                SizeProvider.normalPadding,
                SizeProvider.smallPadding,
                SizeProvider.normalPadding,
                SizeProvider.smallPadding
            )
        )
    }

    override fun bind(value: Any?, position: Int) {
        val term = (value as? HomeItem)?.name ?: return
        txtTerm.text = term
        ViewClickUtil.setDebouncedClickListener(txtTerm) {
            onClick?.invoke(term)
        }
    }

    fun setOnClick(action: (String) -> Unit) {
        onClick = action
    }
}
