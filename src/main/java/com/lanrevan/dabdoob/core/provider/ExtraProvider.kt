package com.lanrevan.dabdoob.core.provider

import android.content.Context
import java.io.File

/**
 * Files the app reads from its files directory. Images live in filesDir/extra/<name>.png and
 * are returned only when present (no art ships with the app), so every image member may give
 * null.
 *
 * The environments list is filesDir/environments.json. When that file is missing it is copied
 * from the bundled asset environments.json, so a file written there first (for example by a
 * test pointing the app at its own backend) wins over the asset.
 */
object ExtraProvider {

    private const val ENVIRONMENTS = "environments.json"

    private fun image(context: Context, name: String): File? =
        File(File(context.filesDir, "extra"), "$name.png").takeIf { it.exists() }

    /** The stage and the release build read the same environments file. */
    fun getUrlData(context: Context): File? = getUrlDataRelease(context)

    fun getUrlDataRelease(context: Context): File? {
        val file = File(context.filesDir, ENVIRONMENTS)
        if (!file.exists()) {
            try {
                context.assets.open(ENVIRONMENTS).use { input ->
                    file.outputStream().use { input.copyTo(it) }
                }
            } catch (e: Exception) {
                file.delete()
                return null
            }
        }
        return file
    }

    fun getLogo(context: Context): File? = image(context, "logo")
    fun getLogoView(context: Context): File? = image(context, "logo_view")
    fun getLanrevanLogo(context: Context): File? = image(context, "lanrevan_logo")
    fun geBearView(context: Context): File? = image(context, "bear_view")
    fun getBearOkay(context: Context): File? = image(context, "bear_okay")
    fun getBearHellooo(context: Context): File? = image(context, "bear_hello")
    fun getBearInvite(context: Context): File? = image(context, "bear_invite")
    fun geMascotSupport(context: Context): File? = image(context, "mascot_support")
    fun geMascotSuccess(context: Context): File? = image(context, "mascot_success")
    fun getMascotReferral(context: Context): File? = image(context, "mascot_referral")
    fun getReferralImage(context: Context): File? = image(context, "referral")
    fun getIntroImage1(context: Context): File? = image(context, "intro_1")
    fun getIntroImage2(context: Context): File? = image(context, "intro_2")
    fun getIntroImage3(context: Context): File? = image(context, "intro_3")
    fun getToys1(context: Context): File? = image(context, "toys_1")
    fun getToys2(context: Context): File? = image(context, "toys_2")
    fun getToys3(context: Context): File? = image(context, "toys_3")
    fun getToys4(context: Context): File? = image(context, "toys_4")
    fun getToys5(context: Context): File? = image(context, "toys_5")
    fun getToys6(context: Context): File? = image(context, "toys_6")
    fun getToys7(context: Context): File? = image(context, "toys_7")
    fun getToys8(context: Context): File? = image(context, "toys_8")
    fun getToys9(context: Context): File? = image(context, "toys_9")
    fun getToys10(context: Context): File? = image(context, "toys_10")
    fun getGoogleImage(context: Context): File? = image(context, "google")
    fun getFacebookImage(context: Context): File? = image(context, "facebook")
    fun getMap(context: Context): File? = image(context, "map")
    fun pinLocation(context: Context): File? = image(context, "pin_location")
}
