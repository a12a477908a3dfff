/*
 * Shows a centered bold referral code above a subtitle view. The layout is built once in the
 * constructor, and set fills both lines from a Sync and can be called again with a newer one.
 */
package info

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.Sync
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import referral.view.ReferralSubtitleView

/**
 * The user's referral code from the sync, with the reward line under it.
 */
class SyncInfoView(context: Context) : LinearLayout(context) {

    private val codeView = TitleTextView(context)
    private val subtitleView = ReferralSubtitleView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        codeView.setTextSizePixel(SizeProvider.xBigTextSize)
        codeView.setTextColor(ColorProvider.blackTextColor)
        codeView.setBold(true)
        codeView.centerText()
        subtitleView.gravity = Gravity.CENTER
        addView(codeView, ParamsProvider.Linear.wrapContent().gravity(Gravity.CENTER))
        addView(subtitleView, ParamsProvider.Linear.defaultParams()
            .margins(0, SizeProvider.normalPadding, 0, 0))
    }

    /**
     * A missing user or referral code blanks the code line. A missing referral response leaves the
     * subtitle as it was, so an older reward line can stay after a rebind.
     */
    fun set(sync: Sync) {
        codeView.text = sync.user?.referralCode ?: ""
        sync.referralResponse?.let { subtitleView.set(it) }
    }
}
