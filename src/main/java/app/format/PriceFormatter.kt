/*
 * Formats numeric price strings with the decimals count of the country stored in Preferences. The
 * result can optionally go through AppUtils.toRtlText. Both public entry points parse the string
 * to a Double and delegate to a private formatter, and the two formatters carry identical steps.
 * Unparseable input comes back unchanged. A missing country or decimals value yields an empty
 * string.
 */
package app.format

import app.common.AppUtils
import com.lanrevan.dabdoob.core.preferences.Preferences
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

// Price formatting helpers.
object PriceFormatter {

    private fun formatAmountLatin(price: Double, isToArabic: Boolean): String {
        var amount = price.toString()

        amount = amount.replace(".000", ".0")
        val preferences = Preferences.getInstance()
        val decimals: Int? = preferences?.country?.decimals
        val split = amount.split(".")

        return if (decimals != null) {

            var zeros = ""
            // One '0' per decimal: decimals 3 gives the pattern "###.000", so 2.5 formats as
            // "2.500".
            for (i in 0 until decimals) {
                zeros += "0"
            }
            val format: NumberFormat =
                DecimalFormat(if (zeros.isEmpty()) "###" else "###.$zeros", DecimalFormatSymbols(Locale.ENGLISH))
            // Caps fraction digits at three. Under "###" this lets up to three digits through,
            // e.g. 2.5 gives "2.5". With four or more zeros, the minimum also drops to three.
            format.maximumFractionDigits = 3

            amount = format.format(price)
            val parts = amount.split(".")
            // The all-'#' integer part prints 0.5 as ".500", so a leading zero gives "0.500".
            if (parts[0].equals("")) {
                amount = "0$amount"
            }

            if (isToArabic) AppUtils.toRtlText(amount) else amount

        } else {

            // An empty string still goes through toRtlText when Arabic is requested.
            if (isToArabic) AppUtils.toRtlText("") else ""

        }

    }

    private fun formatAmountLocalized(price: Double, isToArabic: Boolean): String {
        var amount = price.toString()

        amount = amount.replace(".000", ".0")
        val preferences = Preferences.getInstance()
        val decimals: Int? = preferences?.country?.decimals
        val split = amount.split(".")

        return if (decimals != null) {

            var zeros = ""
            for (i in 0 until decimals) {
                zeros += "0"
            }
            val format: NumberFormat =
                DecimalFormat(if (zeros.isEmpty()) "###" else "###.$zeros", DecimalFormatSymbols(Locale.ENGLISH))
            format.maximumFractionDigits = 3

            amount = format.format(price)

            val parts = amount.split(".")
            if (parts[0].equals("")) {
                amount = "0$amount"
            }

            if (isToArabic) AppUtils.toRtlText(amount) else amount

        } else {

            if (isToArabic) AppUtils.toRtlText("") else ""

        }

    }

    // Formats the price with the country's decimals; returns the input if it isn't a number.
    fun formatPriceValue(price: String, isToArabic: Boolean = true): String {
        return try {
            return formatAmountLocalized(price.toDouble(), isToArabic)
        } catch (e: Exception) {
            price
        }
    }

    // Formats the price with the country's decimals; returns the input if it isn't a number.
    fun formatPriceText(price: String, isToArabic: Boolean = true): String {
        return try {
            return formatAmountLatin(price.toDouble(), isToArabic)
        } catch (e: Exception) {
            price
        }
    }
}
