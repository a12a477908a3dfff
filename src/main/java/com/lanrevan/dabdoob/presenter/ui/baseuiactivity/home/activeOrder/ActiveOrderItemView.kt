package com.lanrevan.dabdoob.presenter.ui.baseuiactivity.home.activeOrder

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import app.common.AppUtils
import app.image.IconContainerView
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.network.model.response.ActiveOrderItemResponse
import com.lanrevan.dabdoob.network.model.response.ActiveOrderStatusResponse
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil

/**
 * One active order: its code, the text of its current status in the status's colour, and a bar
 * that fills as the order goes through the statuses. A tap on the card and a tap on the close
 * icon go to separate actions.
 */
@SuppressLint("ViewConstructor")
class ActiveOrderItemView(context: Context) : LinearLayout(context) {

    private val textColumn = LinearLayout(context)
    private val codeText = TitleTextView(context)
    private val statusText = TitleTextView(context)
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private val closeIcon = IconContainerView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        background = AppUtils.createRoundedBorderDrawable(
            ColorProvider.white, ColorProvider.grayBorder, SizeProvider.smallPadding, SizeProvider.oneUnit
        )
        setPadding(SizeProvider.normalPadding, SizeProvider.smallPadding, SizeProvider.smallPadding, SizeProvider.smallPadding)

        textColumn.orientation = VERTICAL
        codeText.setTextSizePixel(SizeProvider.mediumTextSize)
        codeText.setTextColor(ColorProvider.blackTextColor)
        codeText.setBold(true)
        statusText.setTextSizePixel(SizeProvider.normalTextSize)
        textColumn.addView(codeText, ParamsProvider.Linear.defaultParams())
        textColumn.addView(statusText, ParamsProvider.Linear.defaultParams())
        textColumn.addView(progressBar, ParamsProvider.Linear.defaultParams().margins(0, SizeProvider.verySmallPadding, 0, 0))
        addView(textColumn, ParamsProvider.Linear.availableWidthParams())

        closeIcon.setIcon(IconProvider.close)
        closeIcon.setColor(ColorProvider.grayTextColor)
        closeIcon.setPadding(SizeProvider.verySmallPadding)
        addView(closeIcon, ParamsProvider.Linear[SizeProvider.normalIconSize, SizeProvider.normalIconSize].margins(SizeProvider.smallPadding, 0, 0, 0))
    }

    /**
     * The status is looked up by key; an unknown key shows the raw status and the gray colour.
     * The bar counts finishProcess steps out of the number of statuses.
     */
    fun bind(item: ActiveOrderItemResponse, statuses: List<ActiveOrderStatusResponse>) {
        codeText.text = item.code
        val status = statuses.firstOrNull { it.key == item.status }
        statusText.text = status?.text ?: item.status
        statusText.setTextColor(status?.let { ColorProvider.parseColor(it.color) } ?: ColorProvider.grayTextColor)
        progressBar.max = statuses.size
        progressBar.progress = item.finishProcess
    }

    fun setClickAction(action: () -> Unit) {
        ViewClickUtil.setDebouncedClickListener(this) { action() }
    }

    fun setCloseAction(action: () -> Unit) {
        ViewClickUtil.setDebouncedClickListener(closeIcon) { action() }
    }
}
