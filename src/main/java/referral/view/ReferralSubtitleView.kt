/*
 * Fills a link text view with a referral subtitle built from the reward and minimum payment.
 */
package referral.view

import android.content.Context
import app.widget.LinkTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.network.model.response.ReferralResponse
import com.lanrevan.dabdoob.presenter.generalviews.referral.ReferralHelper

class ReferralSubtitleView(context: Context) : LinkTextView(context) {

    fun set(
        it: ReferralResponse
    ) {
        // The same reward string goes into the subtitle and into the TextItem, so that text is
        // drawn red and bold.
        val reward = ReferralHelper().formatReward(it)
        val minPay = ReferralHelper().formatMinPay(it)

        setLinkedText(
            StringProvider.referralSubtitle(minPay, reward),
            listOf(TextItem(ColorProvider.red, reward, boldTypeface = true))
        )

        // The gray color is set after the linked text.
        setTextColor(ColorProvider.grayTextColor)
    }

}
