/*
 * Validates and splits phone numbers with libphonenumber's PhoneNumberUtil. isValidPhone maps the
 * dial code to a region and checks the number parsed against that region. parsePhone parses a full
 * international string into dial code and national number. If parsing fails, it falls back to the
 * stored country's dial code, or "+965".
 */
package app.format

import android.util.Log
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.entity.libphone.Phone
import com.lanrevan.dabdoob.core.preferences.Preferences

// Phone validation & parsing helpers.

class PhoneUtils() {

    val countries: ArrayList<Country> = ArrayList()

    private val phoneNumberUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()

    fun isValidPhone(phone: Phone): Boolean {
        return try {
            var isPhoneNumberValid = false
            val phoneNumberUtil: PhoneNumberUtil = phoneNumberUtil

            Log.d("---->","isPhoneNumberValid: "+  phone.code + "  "+phone.number);

            // A single-character number counts as invalid without parsing.
            if (phone.number.length == 1)
                return false
            // The '+' is stripped, so "+965" becomes 965, and that is mapped to the default region
            // for parsing; a non-numeric code throws, and the catch returns false.
            val dialCode= phoneNumberUtil.getRegionCodeForCountryCode(Integer.parseInt(phone.code.replace("+","")))
            val numberProto: PhoneNumber = phoneNumberUtil.parse(phone.number,dialCode)
            isPhoneNumberValid = phoneNumberUtil.isValidNumber(numberProto)
            isPhoneNumberValid
        } catch (e: Exception) {
            false
        }


    }

    fun parsePhone(phone: String): Phone {
        try {

            // The added '+' lets the parse work with no default region; an empty string throws on
            // get(0) and goes to the fallback.
            val newPhone = if (phone.get(0).equals('+')) phone else "+$phone"

            val numberProto = phoneNumberUtil.parse(newPhone, "")

            val code = numberProto.countryCode
            val number = numberProto.nationalNumber

            // This code has no leading '+', e.g. "965", while the fallback "+965" does.
            return Phone(code = "$code", number = "$number")

        } catch (e: Exception) {
            val preferences = Preferences.getInstance()
            val code = preferences?.country?.dialCode ?: "+965"

            return Phone(code = code, number = phone)


        }
    }
}
