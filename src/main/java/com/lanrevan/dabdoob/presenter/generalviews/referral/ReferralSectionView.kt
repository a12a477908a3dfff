/*
 * Builds a rounded card that stacks a referral icon, a message, referral details and a dashed
 * code-and-share row. A gray overlay with a centered spinner sits above that content and covers it
 * until setReferral is called. That call hides the overlay, fills in the details and the code, and
 * wires both the share label and the share icon to ReferralHelper's share flow. Before setReferral
 * runs, the share row has no click handlers and shows no code.
 */
package com.lanrevan.dabdoob.presenter.generalviews.referral

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ExtraProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.network.model.response.ReferralResponse
import app.image.IconContainerView
import app.media.setFileBitmap
import referral.view.ReferralSubtitleView
import app.view.setRoundedBackground
import app.widget.TitleTextView

class ReferralSectionView(context: Context) : FrameLayout(context) {

    private val container = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
    }

    private val icon = ImageView(context)

    private val messageView = TitleTextView(context)

    private val referralView = ReferralSubtitleView(context)

    private val shareView = ReferralActionView(context)

    // loading overlay, shown until the referral is set
    private val frame = FrameLayout(context)

    /**
     * Children go into the vertical container in display order, each with a bottom gap. The
     * overlay is added after the container, so it draws above it and fills the whole card.
     */
    init {
        val iconSize = SizeProvider.dpToPx(40)
        val gap = SizeProvider.dpToPx(15)
        container.addView(icon, ParamsProvider.Linear.get(iconSize, iconSize).gravity(Gravity.CENTER_HORIZONTAL).margins(0, 0, 0, gap))
        container.addView(messageView, ParamsProvider.Linear.defaultParams().margins(0, 0, 0, gap))

        container.addView(referralView, ParamsProvider.Linear.defaultParams().margins(0, 0, 0, gap))
        container.addView(shareView, ParamsProvider.Linear.defaultParams().margins(0, 0, 0, gap))
        addView(container)

        // The overlay uses the same radius and color as the card, so while loading it looks like
        // an empty card with only the spinner.
        frame.setRoundedBackground(SizeProvider.dpToPx(10), Color.parseColor("#F8F8F8"), 0)
        val progress = ProgressBar(context)
        val progressSize = SizeProvider.dpToPx(20)
        frame.addView(progress, ParamsProvider.Frame.get(progressSize, progressSize).gravity(Gravity.CENTER))
        addView(frame, ParamsProvider.Frame.fullScreen())

        setRoundedBackground(SizeProvider.dpToPx(10), Color.parseColor("#F8F8F8"), 0)
        val padding = SizeProvider.dpToPx(20)
        setPadding(padding, padding, padding, padding)

        // The icon stays empty when no referral image file is available.
        val imgFile = ExtraProvider.getReferralImage(context)
        if (imgFile != null) icon.setFileBitmap(imgFile)

        messageView.centerText()
        messageView.text = StringProvider.referralMessage
    }


    fun setReferral(
        referralCode: String,
        referral: ReferralResponse
    ) {
        frame.visibility = View.GONE
        val context = context
        // One lambda serves both listeners and captures this call's code and response. Calling
        // setReferral again replaces both listeners with ones that use the new values.
        val shareClick: () -> Unit = {
            ReferralHelper().shareReferral(context, referral, referralCode)
        }
        shareView.shareIcon.setOnClickListener { shareClick() }
        shareView.shareLabel.setOnClickListener { shareClick() }

        //show referral codes when referralInfo is set
        referralView.set(referral)
        shareView.codeView.text = referralCode
    }

    /**
     * Horizontal row with the label, then the code, then the share label and icon. It paints its
     * own white rounded background and dashed gray border behind its children.
     */
    private class ReferralActionView(context: Context) : LinearLayout(context) {
        private val labelView = TitleTextView(context)
        val codeView = TitleTextView(context)
        val shareLabel = TitleTextView(context)
        val shareIcon = IconContainerView(context)
        private val iconSize = SizeProvider.dpToPx(25)

        /**
         * Used for both the dash and the gap in the pattern, so the border alternates 4dp of
         * stroke with 4dp of space.
         */
        private val dashLength = SizeProvider.dpToPx(4).toFloat()

        private val borderPaint = Paint().apply {
            color = Color.parseColor("#DADADA")
            pathEffect = DashPathEffect(floatArrayOf(dashLength, dashLength), 0f)
            style = Paint.Style.STROKE
            strokeWidth = SizeProvider.dpToPx(2).toFloat()
        }

        init {
            orientation = HORIZONTAL
            val labelParams = ParamsProvider.Linear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).gravity(Gravity.CENTER_VERTICAL)
            // Zero width with weight 1 lets the code take whatever width the label and share
            // controls leave, and ellipsize inside it.
            val codeParams = ParamsProvider.Linear(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).gravity(Gravity.CENTER_VERTICAL)
            val shareParams = ParamsProvider.Linear.wrapContent().gravity(Gravity.CENTER_VERTICAL)
            val iconParams = ParamsProvider.Linear.get(iconSize, iconSize).gravity(Gravity.CENTER_VERTICAL)

            addView(labelView, labelParams)
            addView(codeView, codeParams)
            addView(shareLabel, shareParams)
            addView(shareIcon, iconParams)

            val padding = SizeProvider.dpToPx(12)
            setPadding(padding, padding, padding, padding)

            labelView.ellipsizeToSingleLine()
            labelView.text = StringProvider.yourCode
            labelView.setTextColor(ColorProvider.grayTextColor)

            codeView.centerText()
            codeView.setBold(true)
            codeView.ellipsizeToSingleLine()

            shareLabel.ellipsizeToSingleLine()
            shareLabel.setBold(true)
            shareLabel.text = StringProvider.shareButton
            shareLabel.setTextColor(ColorProvider.accentColor)

            shareIcon.setColor(ColorProvider.accentColor)
            shareIcon.setIcon(IconProvider.shareIcon)
        }

        /**
         * Both rounded rectangles are drawn before super.dispatchDraw, so the children paint over
         * them. The white fill comes first so the dashed border shows on top of it.
         */
        override fun dispatchDraw(canvas: Canvas) {
            canvas?.apply {
                val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
                val radius = SizeProvider.dpToPx(8).toFloat()
                val paint = Paint().apply {
                    color = Color.WHITE
                }
                drawRoundRect(rect, radius, radius, paint)
                drawRoundRect(rect, radius, radius, borderPaint)
            }
            super.dispatchDraw(canvas)
        }
    }
}
