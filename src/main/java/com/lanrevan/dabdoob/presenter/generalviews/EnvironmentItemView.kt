/*
 * Renders one list row showing a URL entry's environment name, and reports taps by row position
 * through act1. Every row except the last gets a divider below it. onExternalData must store an
 * ApiExternalData before setup2 runs, because setup2 reads apiExternalData.lastItem and an unset
 * lateinit throws UninitializedPropertyAccessException. bind refreshes the text and re-registers
 * the click listener with the current position.
 */
package com.lanrevan.dabdoob.presenter.generalviews

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import com.lanrevan.dabdoob.core.entity.UrlData
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Frame
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Linear
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.margin
import com.lanrevan.dabdoob.presenter.generalviews.adapter.nzAdapter.LanrevanItemViewV2
import app.ui.divider.DividerView
import app.widget.StyledTextView

@SuppressLint("ViewConstructor")
class EnvironmentItemView : LanrevanItemViewV2<UrlData, ApiExternalData>() {

    private lateinit var mainLayout: LinearLayout;
    private lateinit var textView: StyledTextView;
    private lateinit var apiExternalData: ApiExternalData;

    /**
     * item is always the row itself, and i is the position captured by the latest bind.
     */
    private fun onItemClicked(item: EnvironmentItemView, i: Int, it: View) {
        item.apiExternalData.act1.accept(i)
    }

    override fun setup2() {
        mainLayout = LinearLayout(context);
        mainLayout.orientation = LinearLayout.VERTICAL;
        textView = StyledTextView(context)
        textView.setTextColor(ColorProvider.defaultTextColor)
        textView.setTextSizePixel(SizeProvider.mediumTextSize)
        mainLayout.addView(
            textView,
            Linear.wrapContent().gravity(Gravity.CENTER).margin(0, SizeProvider.mediumPadding, 0, SizeProvider.mediumPadding)
        )
        // The divider is created for every row but added only when this row is not the last.
        val dividerView: DividerView = DividerView(context, true, 0, ColorProvider.lineColor)
        // The last item in the list gets no divider below it
        if (!apiExternalData.lastItem) {
            mainLayout.addView(dividerView, Linear.get(MATCH_PARENT, SizeProvider.oneUnit).margin(SizeProvider.bigPadding, 0, SizeProvider.bigPadding, 0))
        }
        addFullWidthView(mainLayout, Frame.defaultParams())
    }

    override fun onExternalData(externalData: ApiExternalData?) {
        // A null argument keeps the earlier value. If no value was ever stored, the later reads in
        // setup2 and in clicks throw.
        if (externalData != null) {
            this.apiExternalData = externalData
        }
    }

    override fun bind(value: UrlData?, position: Int) {
        // When value or its environment is null, the text view keeps whatever it showed before.
        if (value != null) {
            if (value.environment != null) {
                textView.setText(value.environment!!)
            }
        }

        // The listener is replaced on every bind, so a reused row reports its new position rather
        // than an old one.
        mainLayout.setOnClickListener { onItemClicked(this, position, it) }
    }
}
