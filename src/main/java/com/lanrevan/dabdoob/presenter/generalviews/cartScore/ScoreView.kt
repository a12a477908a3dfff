/*
 * Shows progress toward a cart threshold: a thin progress bar, the threshold amount with its
 * currency beneath it, and a check icon placed against the bar. The constraints are set once in
 * init, and each updateScore call then changes the bar progress, the icon visibility and the text.
 * The measured height is forced to the icon size.
 */
package com.lanrevan.dabdoob.presenter.generalviews.cartScore

import android.content.Context
import android.view.View
import app.cart.RoundProgressView
import app.format.PriceFormatter
import app.image.IconContainerView
import constraint.ConstraintView
import constraint.bottomSide
import constraint.endSide
import constraint.startSide
import constraint.topSide
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import db.LanguageManager

class ScoreView(context: Context) : ConstraintView(context) {
    private val iconView = IconContainerView(context)
    private val progressView = RoundProgressView(context)
    private val scoreText = TitleTextView(context)
    private val iconSize = SizeProvider.dpToPx(24)

    init {
        // Width is given as 0 while both horizontal sides are attached to this view, and the
        // height is a fixed 4 dp.
        addView(progressView, ParamsProvider.Constraint.get(0, SizeProvider.dpToPx(4)))
        addView(iconView, ParamsProvider.Constraint.get(iconSize, iconSize))
        addView(scoreText, ParamsProvider.Constraint.wrapContent())
        constraint {
            attach(progressView.topSide, this@ScoreView.topSide)
            withMargin(link(progressView.bottomSide, scoreText.topSide), SizeProvider.dpToPx(30))
            attach(progressView.endSide, this@ScoreView.endSide)
            attach(progressView.startSide, this@ScoreView.startSide)
            attach(scoreText.bottomSide, this@ScoreView.bottomSide)
            link(scoreText.endSide, progressView.endSide)
            link(scoreText.startSide, progressView.startSide)
            link(iconView.endSide, progressView.endSide)
            link(iconView.startSide,progressView.startSide)
            // The negative margin is 0.9 of the icon size; for example, a 48 px icon gives (48 *
            // -0.9f).toInt() = -43.
            withMargin(link(iconView.bottomSide, progressView.bottomSide), (iconSize * -0.9f).toInt())
        }
        iconView.setIcon(IconProvider.circularCheck)
        iconView.setColor(ColorProvider.accentColor)
        scoreText.setLines(2)
        scoreText.setTextColor(ColorProvider.accentColor)
    }

    fun updateScore(progress: Float,thresholdAmount : Float, currency: String) {
        // The comparison uses exact float equality, so the check icon appears only at a progress
        // of exactly 1f. INVISIBLE keeps the icon's space in the layout.
        if(progress == 1f){
            iconView.visibility = View.VISIBLE
        }else{
            iconView.visibility = View.INVISIBLE
        }
        progressView.progress = progress
        // Amounts divisible by 10 print as plain integers: 50f becomes "50". An amount such as 45f
        // gives a remainder of 5, so it goes through PriceFormatter instead.
        val finalThresholdAmount = if(thresholdAmount%10==0f){
            thresholdAmount.toInt().toString()
        }else{
            PriceFormatter.formatPriceText(thresholdAmount.toString(),LanguageManager.getCurrentLang().rtl)
        }
        // Left-to-right languages put the currency before the amount ("EUR 50"), and right-to-left
        // languages put it after ("50 EUR").
        if(!LanguageManager.getCurrentLang().rtl) {
            scoreText.text = "$currency $finalThresholdAmount"
        }else{
            scoreText.text = "$finalThresholdAmount $currency"
        }
    }

    // Height is fixed to the icon size
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed through unchanged, while the height is always exactly iconSize,
        // whatever the parent allows.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(iconSize,View.MeasureSpec.EXACTLY))
    }
}
