/*
 * Supplies regular, bold and semi-bold typefaces from one of two font families, picked by whether
 * the current language is Arabic. The choice is made once, when the lazily created shared instance
 * is built. Each font name is loaded through loadTypeface, which returns the system default
 * typeface instead of failing.
 */
package com.lanrevan.dabdoob.core.provider

import android.graphics.Typeface
import com.lanrevan.LanrevanUtils.Resources.ResourceFonts
import db.LanguageManager

class TypeFaceProvider private constructor() {

    /**
     * Maps each weight to a font resource name; the AR variants use the second font family.
     */
    object FontName {
        fun getFontMedium(): String {
            return "font1_medium"
        }

        fun getFontMediumAR(): String {
            return "font2_medium"
        }

        fun getFontRegular(): String {
            return "font1_regular"
        }

        fun getFontRegularAR(): String {
            return "font2_regular"
        }

        fun getFontBold(): String {
            return "font1_bold"
        }

        fun getFontBoldAR(): String {
            return "font2_bold"
        }
    }

    // The Arabic font family is used when the current language is Arabic
    val regular: Typeface = loadTypeface(
        if (LanguageManager.getInstance().isArabic()) {
            FontName.getFontRegularAR()
        } else {
            FontName.getFontRegular()
        }
    )

    val bold: Typeface = loadTypeface(
        if (LanguageManager.getInstance().isArabic()) {
            FontName.getFontBoldAR()
        } else {
            FontName.getFontBold()
        }
    )

    /**
     * Semi-bold is served by the medium-weight fonts.
     */
    val semiBold: Typeface = loadTypeface(
        if (LanguageManager.getInstance().isArabic()) {
            FontName.getFontMediumAR()
        } else {
            FontName.getFontMedium()
        }
    )

    // Falls back to the system default typeface when the font resource cannot be loaded
    private fun loadTypeface(fontName: String): Typeface {
        return try {
            ResourceFonts.getTypeface(fontName) ?: Typeface.DEFAULT
        } catch (e: Exception) {
            Typeface.DEFAULT
        }
    }

    companion object {
        /**
         * The getter builds the provider on first read and then returns that same one; assigning
         * null makes the next read rebuild it with the language current at that time.
         */
        var instance: TypeFaceProvider? = null
            get() {
                if (field == null) {
                    field = TypeFaceProvider()
                }
                return field
            }
    }
}
