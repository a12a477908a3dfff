/*
 * Holds process-wide mutable flags and lists alongside stateless helpers that screens call
 * directly. Date and number text is first passed through toLatinDigits so Arabic-Indic input
 * matches the English-locale patterns, and the output form is chosen by the current language's rtl
 * flag from LanguageManager. The drawable builders each return a new GradientDrawable, taking
 * default sizes and colors from SizeProvider and ColorProvider. The intent helpers launch dial,
 * browse, mail and share screens from the given context, and loadUrlData turns a JSON file whose
 * path ExtraProvider supplies into UrlData entries.
 */
package app.common

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import app.format.AppRegistrar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanrevan.dabdoob.core.base.BaseActivity
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.entity.NotifyItem
import com.lanrevan.dabdoob.core.entity.UrlData
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ExtraProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import db.LanguageManager
import java.io.BufferedReader
import java.io.FileReader
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object AppUtils {
    /**
     * The list references never change, so callers add and remove items in place; ArrayList does
     * no locking of its own.
     */
    val notifications: ArrayList<NotifyItem> = arrayListOf()
    val pendingNotifications: ArrayList<NotifyItem> = arrayListOf()
    var cachedCount: Int? = null
    var stageMode = false
    var activeOrderEnabled = false
    var debugEnabled = false

    private var dirty: Boolean = false

    var countries: List<Country>? = null

    var ready = false
    /** The stored country's free-delivery amount, the target of the cart's progress bar. */
    val scaleFactor: Float?
        get() = Preferences.getInstance()?.country?.freeshipping

    /**
     * Sets the layout direction through a locale: an rtl language maps to Arabic, which Android
     * lays out right-to-left, and any other language maps to English, left-to-right. With no
     * current language the direction is left untouched, but the configuration is still applied
     * below.
     */
    fun applyLayoutDirection(context: Context) {
        val configuration: Configuration = context.resources.configuration

        if (LanguageManager.getCurrentLang() != null) {
            configuration.setLayoutDirection(
                Locale(if (LanguageManager.getCurrentLang().rtl) "ar" else "en")
            )

            Log.d("----<><><>", "" + LanguageManager.getCurrentLang().rtl)
        }

        // From API 24 the configuration goes to createConfigurationContext; older versions update
        // the resources in place using the current display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.createConfigurationContext(configuration)
        } else {
            context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        }
    }

    fun getAppVersion(): String {
        return "4.3.1"
    }

    fun setDirty(b: Boolean) {
        dirty = b
    }

    /**
     * EXTRA_EMAIL takes an array, so the single addresses string becomes a one-element recipient
     * list; when no app can take the chooser, a short toast is shown instead of letting
     * ActivityNotFoundException escape.
     */
    fun sendEmail(context: Activity, addresses: String) {
        val email = Intent(Intent.ACTION_SEND)
        email.type = "text/plain"
        email.putExtra(Intent.EXTRA_EMAIL, arrayOf(addresses))

        try {
            context.startActivity(Intent.createChooser(email, "Send mail..."))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(
                context,
                "There are no email clients installed.", Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    /**
     * Maps the ten Arabic-Indic digits and the Arabic decimal separator to ASCII and leaves every
     * other character as is, so "١٢٫٥" becomes "12.5".
     */
    fun toLatinDigits(number: String): String {
        return number.replace("٠", "0").replace("١", "1").replace("٢", "2").replace("٣", "3")
            .replace("٤", "4").replace("٥", "5").replace("٦", "6").replace("٧", "7")
            .replace("٨", "8").replace("٩", "9").replace("٫", ".")
    }

    fun getBuildNumber(): String {
        return "16780"
    }

    /**
     * True when any view is active for the input method, which does not by itself mean the soft
     * keyboard is on screen.
     */
    fun isKeyboardActive(context: Context): Boolean {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return imm.isActive
    }

    fun isStageBuild() = false

    /**
     * Null or empty urls return without starting anything; any other value is parsed as given and
     * handed to whichever app handles ACTION_VIEW.
     */
    fun openUrl(context: Context, url: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }

        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(browserIntent)
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call is placed; the
     * number is appended after tel: without escaping.
     */
    fun dialNumber(context: Context, phoneNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNumber")
        context.startActivity(intent)
    }

    /**
     * Expects dd/MM/yyyy HH:mm and returns dd MMM yyyy with English month abbreviations, dropping
     * the time. Rtl languages get the text through toRtlText, others through toLatinDigits;
     * unparseable input logs the exception and yields an empty string instead of throwing.
     */
    fun formatDate(date: String): String {
        val inputFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH)
        val outputFormat = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)

        try {
            val dateObj = inputFormat.parse(toLatinDigits(date))
            return when {
                dateObj != null -> {

                    if (LanguageManager.getCurrentLang().rtl) {
                        toRtlText(outputFormat.format(dateObj)) ?: ""
                    } else {
                        toLatinDigits(outputFormat.format(dateObj)) ?: ""
                    }
                }

                else -> ""
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }
    }


    /**
     * Uses the same input pattern as formatDate but keeps only the 24-hour clock, so input ending
     * in 14:30 gives "14:30"; parse failures also return an empty string.
     */
    fun formatTime(date: String): String {

        val inputFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH)
        val outputFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)

        try {
            val dateObj = inputFormat.parse(toLatinDigits(date))
            return when {
                dateObj != null -> {

                    if (LanguageManager.getCurrentLang().rtl) {
                        toRtlText(outputFormat.format(dateObj)) ?: ""
                    } else {
                        toLatinDigits(outputFormat.format(dateObj)) ?: ""
                    }
                }

                else -> ""
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Parses a UTC yyyy-MM-dd HH:mm:ss timestamp and rewrites it as dd/MM/yyyy HH:mm in the
     * device's default time zone, because only the parser has UTC set; 10:00 UTC shows as 13:00 on
     * a UTC+3 device, and seconds are dropped. A ParseException is not caught here and reaches the
     * caller.
     */
    fun formatUtcDateTime(string: String): String? {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        sdf.timeZone = TimeZone.getTimeZone("UTC")

        val date = sdf.parse(toLatinDigits(string))

        val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH)
        var dateText = if (date != null) dateFormat.format(date) else null

        // A null parse result becomes an empty string, so the final conversion always receives
        // text.
        if (dateText == null) {
            dateText = ""
        }

        return if (LanguageManager.getCurrentLang().rtl) toRtlText(dateText) else toLatinDigits(dateText)
    }

    fun hideKeyboard(activity: BaseActivity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = activity.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(activity)
        }
        // Flag 0 hides the keyboard whether it was opened explicitly or implicitly.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Fill and border share one oval, and borderSize is in pixels, as GradientDrawable expects.
     */
    fun createOvalDrawable(bgColor: Int, borderColor: Int, borderSize: Int): Drawable {
        val background = GradientDrawable()
        background.shape = GradientDrawable.OVAL
        background.setStroke(borderSize, borderColor)
        background.setColor(bgColor)
        return background
    }

    /**
     * onlyBorders chooses between an outline with no fill and a solid fill with no outline;
     * strokeSize, which defaults to SizeProvider.oneUnit, only matters for the outline.
     */
    fun createRoundedDrawable(
        color: Int,
        radius: Int,
        onlyBorders: Boolean,
        strokeSize: Int = SizeProvider.let { it.oneUnit }): Drawable {
        val background = GradientDrawable()
        background.cornerRadius = radius.toFloat()

        if (onlyBorders) {
            background.setStroke(strokeSize, color)
        } else {
            background.setColor(color)
        }

        return background
    }

    fun createRoundedBorderDrawable(
        color: Int,
        borderColor: Int,
        radius: Int,
        borderSize: Int
    ): Drawable {
        // Unlike createRoundedDrawable, this always draws both the fill and the outline.
        val background = GradientDrawable()
        background.cornerRadius = radius.toFloat()
        background.setStroke(borderSize, borderColor)
        background.setColor(color)
        return background
    }

    fun createBottomSheetBackground(): Drawable {
        val background = GradientDrawable()
        background.setColor(ColorProvider.white)
        // cornerRadii holds x/y pairs in top-left, top-right, bottom-right, bottom-left order, so
        // the first four values round only the top corners and the bottom edge stays square.
        background.cornerRadii = floatArrayOf(
            SizeProvider.let { it.bottomSheetRadius },
            SizeProvider.let { it.bottomSheetRadius },
            SizeProvider.let { it.bottomSheetRadius },
            SizeProvider.let { it.bottomSheetRadius },
            0.toFloat(),
            0.toFloat(),
            0.toFloat(),
            0.toFloat(),
        )
        return background
    }

    fun shareProduct(context: Context, productName: String, link: String) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        // The name and the link go into separate subject and text extras, and each share target
        // decides which of them it displays.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, productName)
        shareIntent.putExtra(Intent.EXTRA_TEXT, link)
        context.startActivity(Intent.createChooser(shareIntent, "Share"))
    }

    fun toRtlText(price: String): String {
        return price
    }

    /**
     * Only the codes en and ar map to a name; any other language code gives an empty string.
     */
    fun getLanguageName(): String {
        var language = ""
        if (LanguageManager.getCurrentLang().code == "en")
            language = "English"
        else if (LanguageManager.getCurrentLang().code == "ar")
            language = "Arabic"

        return language
    }

    /**
     * Subclassing keeps List<UrlData> as a generic supertype, so Gson can recover the element type
     * that erasure would otherwise lose.
     */
    class UrlDataTypeToken : TypeToken<List<UrlData>>() {}

    /**
     * Keeps at most three decimals using DecimalFormat's default half-even rounding, so 1.23456
     * formats to "1.235" and then 1.235, and trailing zeros vanish. If the formatted text fails to
     * convert back, the amount is returned unchanged.
     */
    fun roundAmount(amount: Double): Double {
        var roundedAmount = amount
        try {
            roundedAmount = (DecimalFormat("#.###")).format(amount).toDouble()
        } catch (ex: Exception) {
        }
        return roundedAmount
    }

    /**
     * Chooses the source file through isStageBuild, reads it whole and parses it as a JSON array
     * of UrlData. Any failure, such as a missing file or malformed JSON, is logged and results in
     * an empty list.
     */
    fun loadUrlData(context: Context, useStageAsDefault: Boolean = false): List<UrlData> {
        val gson = Gson()

        try {
            var fileOutput = ""
            val bufferedReader = BufferedReader(
                FileReader(
                    if (isStageBuild()) {
                        ExtraProvider.getUrlData(context)
                    } else {
                        ExtraProvider.getUrlDataRelease(context)
                    }
                )
            )

            try {
                var line: String? = bufferedReader.readLine()

                // Lines are joined without separators, which JSON tolerates because whitespace
                // between tokens is optional.
                while (line != null) {
                    fileOutput += line
                    line = bufferedReader.readLine()
                }
            } finally {
                // The finally block closes the reader even when a read throws.
                bufferedReader.close()
            }

            val type = UrlDataTypeToken().type

            val list = ArrayList<UrlData>()

            list.addAll(gson.fromJson<List<UrlData>>(fileOutput, type))

            // When requested, every entry's default flag is recomputed: it becomes true exactly
            // when its url contains stage, replacing whatever the JSON set.
            if (useStageAsDefault) {
                list.forEach {
                    it.isDefault = it.url.contains("stage")
                }
            }

            return list
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return emptyList()
    }

    /**
     * Both dimensions are UNSPECIFIED, so the result is the view's natural height with no width
     * limit, and text is measured without width-driven wrapping.
     */
    fun measureHeight(v: View): Int {
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        v.measure(widthMeasureSpec, heightMeasureSpec)
        return v.measuredHeight
    }

    fun resetSession() {
        AppRegistrar.register()
    }
}
