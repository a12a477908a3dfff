package com.lanrevan.dabdoob.core.provider

import android.graphics.Color
import androidx.core.graphics.ColorUtils
import db.LanguageManager

/**
 * The app's colour palette. Like SizeProvider and IconProvider, each getter asks LanguageManager
 * for a remotely configured colour under the property's own name on every read, and falls back to
 * the default given beside it when the key is not configured or the configuration is not loaded.
 *
 * The defaults are a light theme: dark text on white or light gray, a blue accent.
 */
object ColorProvider {

    // --- Accent ---
    val accentColor: Int get() = readColor("accentColor", 0xFF1E6FD9.toInt())
    /** The accent at about 15% opacity, for the fill behind an accent outline. */
    val accentColorWithAlpha: Int get() = readColor("accentColorWithAlpha", ColorUtils.setAlphaComponent(accentColor, 38))
    val backgroundSelectedItem: Int get() = readColor("backgroundSelectedItem", 0xFFE8F0FC.toInt())
    /** Fill of the delivery polygon on the map, drawn inside an accent outline. */
    val polygonColor: Int get() = readColor("polygonColor", ColorUtils.setAlphaComponent(accentColor, 51))
    val gradientMenu1: Int get() = readColor("gradientMenu1", 0xFF1E6FD9.toInt())
    val gradientMenu2: Int get() = readColor("gradientMenu2", 0xFF5B9BF0.toInt())

    // --- Plain colours ---
    val white: Int get() = readColor("white", Color.WHITE)
    val black: Int get() = readColor("black", Color.BLACK)
    val red: Int get() = readColor("red", 0xFFE53935.toInt())
    val gray: Int get() = readColor("gray", 0xFF9E9E9E.toInt())
    val transparent: Int get() = Color.TRANSPARENT
    val whiteTransparent: Int get() = readColor("whiteTransparent", 0xB3FFFFFF.toInt())
    val yellowBadgeColor: Int get() = readColor("yellowBadgeColor", 0xFFFFD600.toInt())

    // --- Text ---
    val blackTextColor: Int get() = readColor("blackTextColor", 0xFF212121.toInt())
    val defaultTextColor: Int get() = readColor("defaultTextColor", 0xFF424242.toInt())
    val grayTextColor: Int get() = readColor("grayTextColor", 0xFF757575.toInt())
    val grayVariantTextColor: Int get() = readColor("grayVariantTextColor", 0xFF616161.toInt())
    val grayGiftCardDetailText: Int get() = readColor("grayGiftCardDetailText", 0xFF616161.toInt())
    val paleTextColor: Int get() = readColor("paleTextColor", 0xFF9E9E9E.toInt())
    val errorCartTextColor: Int get() = readColor("errorCartTextColor", 0xFFD32F2F.toInt())

    // --- Icons, borders, lines ---
    val toolbarIconColor: Int get() = readColor("toolbarIconColor", 0xFF212121.toInt())
    val grayIconColor: Int get() = readColor("grayIconColor", 0xFF9E9E9E.toInt())
    val indicatorColor: Int get() = readColor("indicatorColor", 0xFFC4C4C4.toInt())
    val grayBorder: Int get() = readColor("grayBorder", 0xFFE0E0E0.toInt())
    val borderCountry: Int get() = readColor("borderCountry", 0xFFE0E0E0.toInt())
    val lineColor: Int get() = readColor("lineColor", 0xFFEEEEEE.toInt())

    // --- Backgrounds ---
    val defaultBackground: Int get() = readColor("defaultBackground", 0xFFF8F8F8.toInt())
    val defaultBg: Int get() = readColor("defaultBg", Color.WHITE)
    val grayBox: Int get() = readColor("grayBox", 0xFFF5F5F5.toInt())
    /** Background of a disabled button. */
    val grayButton: Int get() = readColor("grayButton", 0xFFBDBDBD.toInt())
    val errorCartBackColor: Int get() = readColor("errorCartBackColor", 0xFFFDECEA.toInt())
    /** Dims the screen behind an overlay. */
    val overlayColor: Int get() = readColor("overlayColor", 0x66000000)
    /** Start of the shadow gradient above the bottom bar; it fades to transparent. */
    val shadowEnd: Int get() = readColor("shadowEnd", 0x33000000)
    val splashColor1: Int get() = readColor("splashColor1", Color.WHITE)
    val splashColor2: Int get() = readColor("splashColor2", 0xFFDCE8FB.toInt())

    // --- Login, register and guest screens: the top of the background gradient and the status bar ---
    val loginBackColor1: Int get() = readColor("loginBackColor1", 0xFFDCE8FB.toInt())
    val loginStatusColor: Int get() = readColor("loginStatusColor", 0xFFDCE8FB.toInt())
    val registerBackColor: Int get() = readColor("registerBackColor", 0xFFDDF3E6.toInt())
    val registerStatusColor: Int get() = readColor("registerStatusColor", 0xFFDDF3E6.toInt())
    val guestBackColor: Int get() = readColor("guestBackColor", 0xFFFFF1D6.toInt())
    val guestStatusColor: Int get() = readColor("guestStatusColor", 0xFFFFF1D6.toInt())

    /**
     * Parses a colour sent by the server: "#RRGGBB" or "#AARRGGBB", the '#' optional. Anything
     * else, null included, gives [gray], so a bad value stays visible as text and as a fill.
     */
    fun parseColor(color: String?): Int {
        val value = color?.trim().orEmpty()
        if (value.isEmpty()) return gray
        return try {
            Color.parseColor(if (value.startsWith("#")) value else "#$value")
        } catch (e: IllegalArgumentException) {
            gray
        }
    }

    /** The configured colour under [key], or [default] when there is none. */
    private fun readColor(key: String, default: Int): Int {
        return LanguageManager.getColor(key, default)
    }
}
