/*
 * Turns a referral response into display strings and opens a share chooser for it. Reward and
 * minimum-payment amounts first go through formatDirectional, which picks RTL shaping or Latin
 * digits from the current language. The currency then goes after the number for RTL languages and
 * before it otherwise, while percent rewards get a trailing % instead. shareReferral builds a
 * plain-text SEND intent from the formatted reward and the code.
 */
package com.lanrevan.dabdoob.presenter.generalviews.referral

import android.content.Context
import android.content.Intent
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.network.model.response.ReferralResponse
import app.common.AppUtils
import db.LanguageManager

class ReferralHelper {

    /**
     * Read once, on first access, from the stored country; empty when preferences or country are
     * absent, so amounts then show with no currency.
     */
    val currency: String by lazy {
        Preferences.getInstance()?.country?.currency ?: ""
    }

    private fun formatDirectional(text: String): String {
        val isRtl = LanguageManager.getCurrentLang().rtl
        return if (isRtl) {
            AppUtils.toRtlText(text)
        } else {
            AppUtils.toLatinDigits(text)
        }
    }

    fun formatReward(it: ReferralResponse): String {
        return when (it.type) {
            "percent" -> {
                formatDirectional(it.amount) + "%"
            }
            else -> {
                val lang = LanguageManager.getCurrentLang()
                val value = formatDirectional(it.amount)
                // Example: amount "10" with currency "USD" gives "10USD" in an RTL language and
                // "USD10" otherwise, with no separator.
                if (lang?.rtl == true) value + currency else currency + value
            }
        }
    }

    fun formatMinPay(it: ReferralResponse): String {
        val value = formatDirectional(it.minPay)
        return if (LanguageManager.getCurrentLang()?.rtl == true) value + currency else currency + value
    }

    fun shareReferral(context: Context, referral: ReferralResponse, referralCode: String) {
        val intent = Intent("android.intent.action.SEND")
        intent.type = "text/plain"
        intent.putExtra("android.intent.extra.SUBJECT", "Sample Store")
        val rewardStr = ReferralHelper().formatReward(referral)
        // Every occurrence of the code in the share text gets a line break before it, so the code
        // stands on its own line.
        val shareText = StringProvider.referralShareText(rewardStr, referralCode)
            .replace(referralCode, "\n$referralCode")

        intent.putExtra(
            "android.intent.extra.TEXT",
            shareText + "\n" + LanguageManager.getString("share_link_adjust", "https://share.example/app")
        )
        context.startActivity(Intent.createChooser(intent, "Share"))
    }
}
