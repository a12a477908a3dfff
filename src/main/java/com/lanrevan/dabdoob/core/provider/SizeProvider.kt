/*
 * Supplies layout sizes, text sizes, radii and a few timing and count values as read-only computed
 * properties of one singleton. Most getters fetch an integer by key through readInt with a
 * built-in default. They then convert it in one of two ways: from dp to pixels with dpToPx, or
 * from a percentage of screen width with getSizeWithDisplay. A few getters return fixed constants
 * or the stored number unconverted. Nothing is cached, so each read repeats the lookup and the
 * conversion against the current display metrics of ApplicationHolder.application.
 * getStatusBarHeight is the only member that works from a caller-supplied Context instead.
 */
package com.lanrevan.dabdoob.core.provider

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import app.format.ApplicationHolder
import db.LanguageManager

object SizeProvider {

    /**
     * The dp value is converted and truncated to whole pixels before widening to Float, so
     * fractions are lost: 6 dp at density 2.625 is 15.75 and is returned as 15.0.
     */
    val elevation: Float
        get() {
            val elevation = readInt("elevation", 6)
            return dpToPx(elevation!!).toFloat()
        }

    /**
     * Fixed at 6 dp with no stored override, unlike the neighbouring margins, which can be changed
     * by key.
     */
    val smallestMargin: Int
        get() {
            return dpToPx(6)
        }

    /**
     * Scaled by screen width, not density: the stored value is a percentage, so the default 4 on a
     * 1080 px wide screen gives 1080*4/100 = 43 px.
     */
    val smallMargin: Int
        get() {
            val smallMargin = readInt("smallMargin", 4)
            return getSizeWithDisplay(smallMargin!!)
        }

    /**
     * The default is 1 percent of width, so a 720 px screen gives 7 px; any width below 100 px
     * makes the integer division yield 0.
     */
    val verySmallMargin: Int
        get() {
            val smallMargin = readInt("verySmallMargin", 1)
            return getSizeWithDisplay(smallMargin!!)
        }

    val veryLargePadding: Int
        get() {
            val largePadding = readInt("veryLargePadding", 32)
            return dpToPx(largePadding!!)
        }


    val generalPadding: Int
        get() {
            val generalPadding = readInt("generalPadding", 10)
            return dpToPx(generalPadding!!)
        }

    /**
     * Returned as Float for corner-radius use. The lookup key keeps the get prefix of the property
     * name, so a stored override must use that exact key.
     */
    val getGeneralCornerRadius: Float
        get() {
            val bottomSheetRadius = readInt("getGeneralCornerRadius", 16)
            return dpToPx(bottomSheetRadius!!).toFloat()
        }

    val bottomSheetRadius: Float
        get() {
            val bottomSheetRadius = readInt("bottomSheetRadius", 32)
            return dpToPx(bottomSheetRadius!!).toFloat()
        }

    /**
     * The safe calls along the application chain end in !!, so reading this before
     * ApplicationHolder.application is set, or while its resources or metrics are null, throws
     * NullPointerException instead of yielding 0.
     */
    val displayW: Int
        get() = ApplicationHolder.application?.resources?.displayMetrics?.widthPixels!!

    /**
     * Follows the same null rule as displayW. The percentage sizes below, including those named as
     * heights, are taken from the width, not from this value.
     */
    val displayH: Int
        get() = ApplicationHolder.application?.resources?.displayMetrics?.heightPixels!!

    /**
     * Multiplies before dividing so integer division truncates only once: width 1080 and percent
     * 34 give 36720/100 = 367, whereas dividing the percent by 100 first would give 0. Percentages
     * above 100 give more than the screen width, and negative ones give negative sizes.
     */
    fun getSizeWithDisplay(percent: Int): Int {
        return displayW * percent / 100
    }


    val countryImageSize: Int
        get() {
            val configItem = readInt("countryImageSize", 32)
            return dpToPx(configItem!!)
        }

    val giftCellW: Int
        get() {
            val configItem = readInt("giftCellW", 34)
            return getSizeWithDisplay(configItem!!)
        }

    val countryBorderSize: Int
        get() {
            val configItem = readInt("countryBorderSize", 34)
            return dpToPx(configItem!!)
        }

    val countryRadiusSize: Int
        get() {
            val configItem = readInt("countryRadiusSize", 17)
            return dpToPx(configItem!!)
        }

    /**
     * A fixed quarter of screen width with no stored key. The product is computed as a Double and
     * then truncated, so a 1081 px width gives 270.
     */
    val successSize: Int
        get() {
            return (displayW * 0.25).toInt()
        }

    val borderSize: Int
        get() {
            val configItem = readInt("borderSize", 2)
            return dpToPx(configItem!!)
        }

    val iconBearViewSize: Int
        get() {
            val configItem = readInt("iconBearViewSize", 40)
            return dpToPx(configItem!!)
        }

    /**
     * A height taken as a percentage of width, so the default of 100 equals the full screen width,
     * for example 1080 px.
     */
    val obBoardingPagerH: Int
        get() {
            val configItem = readInt("obBoardingPagerH", 100)
            return getSizeWithDisplay(configItem!!)
        }

    val getSearchProductW: Int
        get() {
            val configItem = readInt("getSearchProductW", 75)
            return getSizeWithDisplay(configItem!!)
        }

    val productItemViewH: Int
        get() {
            val configItem = readInt("productItemViewH", 69)
            return getSizeWithDisplay(configItem!!)
        }

    val scrollItemViewW: Int
        get() {
            val configItem = readInt("scrollItemViewW", 21)
            return getSizeWithDisplay(configItem!!)
        }

    val getSearchProductH: Int
        get() {
            val configItem = readInt("getSearchProductH", 28)
            return getSizeWithDisplay(configItem!!)
        }

    val ageSizeW: Int
        get() {
            val configItem = readInt("ageSizeW", 11)
            return getSizeWithDisplay(configItem!!)
        }

    val progressW: Int
        get() {
            val configItem = readInt("progressW", 32)
            return dpToPx(configItem!!)
        }

    val notifyImageW: Int
        get() {
            val configItem = readInt("notifyImageW", 11)
            return getSizeWithDisplay(configItem!!)
        }

    val muteSize: Int
        get() {
            val configItem = readInt("muteSize", 64)
            return dpToPx(configItem!!)
        }

    val dabdoobLoadingSize: Int
        get() {
            val configItem = readInt("dabdoobLoadingSize", 200)
            return dpToPx(configItem!!)
        }

    val countryImageW: Int
        get() {
            val configItem = readInt("countryImageW", 30)
            return getSizeWithDisplay(configItem!!)
        }

    val orderStatusW: Int
        get() {
            val configItem = readInt("orderStatusW", 20)
            return getSizeWithDisplay(configItem!!)
        }

    val orderImageW: Int
        get() {
            val configItem = readInt("orderImageW", 20)
            return getSizeWithDisplay(configItem!!)
        }
    /**
     * Named as a height but computed from screen width: 8 percent of 1080 px is 86 px, whatever
     * the screen height is.
     */
    val orderStatusH: Int
        get() {
            val configItem = readInt("orderStatusH", 8)
            return getSizeWithDisplay(configItem!!)
        }

    val langW: Int
        get() {
            val configItem = readInt("langW", 32)
            return getSizeWithDisplay(configItem!!)
        }

    val langH: Int
        get() {
            val configItem = readInt("langH", 10)
            return getSizeWithDisplay(configItem!!)
        }

    val iconTitleIconSize: Int
        get() {
            val configItem = readInt("iconTitleIconSize", 24)
            return dpToPx(configItem!!)
        }

    val iconTitleMarginSize: Int
        get() {
            val configItem = readInt("iconTitleMarginSize", 16)
            return dpToPx(configItem!!)
        }

    val paymentIconSize2: Int
        get() {
            val configItem = readInt("paymentIconSize2", 18)
            return dpToPx(configItem!!)
        }

    val paymentTickViewWidth2: Int
        get() {
            val configItem = readInt("paymentTickViewWidth2", 25)
            return dpToPx(configItem!!)
        }
    val paymentTickViewHeight2: Int
        get() {
            val configItem = readInt("paymentTickViewHeight2", 40)
            return dpToPx(configItem!!)
        }
    val paymentIndicatorWidth: Int
        get() {
            val configItem = readInt("paymentIndicatorWidth", 12)
            return dpToPx(configItem!!)
        }


    /**
     * Text sizes are converted with the density-only dp unit, so these are pixel values that
     * ignore the user's font scale. They must be applied as pixels, not as sp or dp, or they are
     * scaled a second time.
     */
    val xBigTextSize: Int
        get() {
            val configItem = readInt("xBigTextSize", 24)
            return dpToPx(configItem!!)
        }

    val bigTextSize: Int
        get() {
            val configItem = readInt("bigTextSize", 20)
            return dpToPx(configItem!!)
        }

    val largeTextSize: Int
        get() {
            val configItem = readInt("largeTextSize", 16)
            return dpToPx(configItem!!)
        }


    val mediumTextSize: Int
        get() {
            val configItem = readInt("mediumTextSize", 14)
            return dpToPx(configItem!!)
        }

    /**
     * Fixed at 12 dp with no key. It matches the normalTextSize default but is not affected by any
     * value stored for normalTextSize.
     */
    val generaTextSize: Int
        get() = dpToPx(12)


    val normalTextSize: Int
        get() {
            val configItem = readInt("normalTextSize", 12)
            return dpToPx(configItem!!)
        }

    val smallTextSize: Int
        get() {
            val configItem = readInt("smallTextSize", 10)
            return dpToPx(configItem!!)
        }

    val varySmallTextSize: Int
        get() {
            val configItem = readInt("varySmallTextSize", 8)
            return dpToPx(configItem!!)
        }


    val varyBigTextSize: Int
        get() {
            val configItem = readInt("varyBigTextSize", 40)
            return dpToPx(configItem!!)
        }

    val varyXBigTextSize: Int
        get() {
            val configItem = readInt("varyXBigTextSize", 64)
            return dpToPx(configItem!!)
        }

    /**
     * Fixed at 16 dp, returned as Float, with no stored override.
     */
    val selectImageRadius: Float
        get() = dpToPx(16).toFloat()

    val radius: Int
        get() {
            val val24Dp = readInt("radius", 12)
            return dpToPx(val24Dp!!)
        }

    val normalRadius: Int
        get() {
            val generalRadius = readInt("normalRadius", 15)
            return dpToPx(generalRadius!!)
        }

    val smallRadius: Int
        get() {
            val val24Dp = readInt("smallRadius", 8)
            return dpToPx(val24Dp!!)
        }
    val cardViewItemRadius: Int
        get() {
            val val24Dp = readInt("cardViewItemRadius", 13)
            return dpToPx(val24Dp!!)
        }

    /**
     * Fixed at 58 dp with no stored override.
     */
    val smallButtonRadius: Int
        get() {
            return dpToPx(58)
        }

    val getRadiusAllButton: Int
        get() {
            val configItem = readInt("getRadiusAllButton", 10)
            return dpToPx(configItem!!)
        }


    /**
     * Returned unconverted: the stored number itself is the result, with no dp or percentage
     * scaling.
     */
    val locationZoom: Int
        get() {
            val configItem = readInt("locationZoom", 16)
            return configItem!!
        }

    /**
     * Also returned unconverted, so the default 250 is a raw number, not 250 dp and not a
     * percentage of width.
     */
    val logoToolbarW: Int
        get() {
            val configItem = readInt("logoToolbarW", 250)
            return configItem!!
        }

    val imageParcelSize: Int
        get() = dpToPx(68)

    /**
     * Looks up the platform dimension status_bar_height by name in the android package of the
     * given context, not through ApplicationHolder. getIdentifier returns 0 when no such resource
     * exists; in that case the result stays 0 instead of throwing. Otherwise getDimensionPixelSize
     * gives the height in whole pixels for that context's configuration.
     */
    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        val resourceId =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    val smallIconSize: Int
        get() {
            val smallIconSize = readInt("smallIconSize", 18)
            return dpToPx(smallIconSize!!)
        }

    val cartIconSize: Int
        get() {
            val cartIconSize = readInt("cartIconSize", 28)
            return dpToPx(cartIconSize!!)
        }

    val normalIconSize: Int
        get() {
            val normalIconSize = readInt("normalIconSize", 24)
            return dpToPx(normalIconSize!!)
        }

    val settingIconSize: Int
        get() {
            val settingIconSize = readInt("settingIconSize", 24)
            return dpToPx(settingIconSize!!)
        }

    val settingItemSize: Int
        get() {
            val settingItemSize = readInt("settingItemSize", 74)
            return dpToPx(settingItemSize!!)
        }

    /**
     * One dp in whole pixels, truncated: density 1.5 gives 1, and density 0.75 gives 0.
     */
    val oneUnit: Int
        get() {
            val defaultUnit = readInt("oneUnit", 1)
            return dpToPx(defaultUnit!!)
        }

    val loadingSize: Int
        get() {
            val defaultLoadingSize = readInt("loadingSize", 30)
            return dpToPx(defaultLoadingSize!!)
        }


    val shadowHeight: Int
        get() {
            val defaultShadowHeight = readInt("shadowHeight", 5)
            return dpToPx(defaultShadowHeight!!)
        }

    val toolbarBarCartIndicatorSize: Int
        get() {
            val defaultInt = readInt("toolbarBarCartIndicatorSize", 15)
            return dpToPx(defaultInt!!)
        }


    val lineHeight: Int
        get() {
            val defaultLineHeight = readInt("lineHeight", 1)
            return dpToPx(defaultLineHeight!!)
        }

    val indicatorHeight: Int
        get() {
            val indicatorHeight = readInt("indicatorHeight", 8)
            return dpToPx(indicatorHeight!!)
        }

    val variantChipImageSize: Int
        get() {
            val configItem = readInt("variantChipImageSize", 32)
            return dpToPx(configItem!!)
        }

    val deleteIconSize: Int
        get() {
            val deleteIconSize = readInt("deleteIconSize", 20)
            return dpToPx(deleteIconSize!!)
        }

    val toolbarIconSize: Int
        get() {
            val deleteIconSize = readInt("toolbarIconSize", 30)
            return dpToPx(deleteIconSize!!)
        }


    /**
     * Reads the stored key buttonIconSize, not a key named after this property, so any value
     * stored under buttonIconSize also sets this margin. With nothing stored, it is 5 dp.
     */
    val addressItemMarginBottom: Int
        get() {
            val buttonBoxMargin = readInt("buttonIconSize", 5)
            return dpToPx(buttonBoxMargin!!)
        }

    val buttonBoxMargin: Int
        get() {
            val buttonBoxMargin = readInt("buttonBoxMargin", 15)
            return dpToPx(buttonBoxMargin!!)
        }

    val addressSelectorSize: Int
        get() {
            val addressSelectorSize = readInt("addressSelectorSize", 20)
            return dpToPx(addressSelectorSize!!)
        }

    val emptyListIconSize: Int
        get() {
            val emptyListIconSize = readInt("emptyListIconSize", 80)
            return dpToPx(emptyListIconSize!!)
        }

    val imageQrSize: Int
        get() {
            val imageQrSize = readInt("imageQrSize", 200)
            return dpToPx(imageQrSize!!)
        }

    val saveButtonPadding: Int
        get() {
            val buttonSaveHeight = readInt("saveButtonPadding", 55)
            return dpToPx(buttonSaveHeight!!)
        }

    val buttonHeight: Int
        get() {
            val buttonHeight = readInt("buttonHeight", 48)
            return dpToPx(buttonHeight!!)
        }

    val toolbarH: Int
        get() {
            val toolbarH = readInt("toolbarH", 56)
            return dpToPx(toolbarH!!)
        }

    val verySmallPadding: Int
        get() {
            val verySmallPadding = readInt("verySmallPadding", 4)
            return dpToPx(verySmallPadding!!)
        }


    val showCardViewH: Int
        get() {
            val simpleCardViewH = readInt("showCardViewH", 62)
            return dpToPx(simpleCardViewH!!)
        }

    val smallPadding: Int
        get() {
            val smallPadding = readInt("smallPadding", 8)
            return dpToPx(smallPadding!!)
        }


    val normalPadding: Int
        get() {
            val normalPadding = readInt("normalPadding", 16)
            return dpToPx(normalPadding!!)
        }


    val largePadding: Int
        get() {
            val largePadding = readInt("largePadding", 24)
            return dpToPx(largePadding!!)
        }

    val bigPadding: Int
        get() {
            val bigPadding = readInt("bigPadding", 40)
            return dpToPx(bigPadding!!)
        }

    val varyBigPadding: Int
        get() {
            val bigPadding = readInt("varyBigPadding", 60)
            return dpToPx(bigPadding!!)
        }

    val varyXBigPadding: Int
        get() {
            val bigPadding = readInt("varyXBigPadding", 68)
            return dpToPx(bigPadding!!)
        }



    val mediumPadding: Int
        get() {
            val mediumPadding = readInt("mediumPadding", 20)
            return dpToPx(mediumPadding!!)
        }

    /**
     * 70 percent of screen width, so a 1080 px screen gives a 756 px drawer.
     */
    val drawerW: Int
        get() {
            val configItem = readInt("drawerW", 70)
            return getSizeWithDisplay(configItem!!)
        }

    val marginPageCounty: Int
        get() {
            val configItem = readInt("marginPageCounty", 44)
            return getSizeWithDisplay(configItem!!)
        }

    val imageLangMargin: Int
        get() {
            val configItem = readInt("imageLangMargin", 20)
            return getSizeWithDisplay(configItem!!)
        }

    val imageLogoW: Int
        get() {
            val configItem = readInt("imageLogoW", 35)
            return getSizeWithDisplay(configItem!!)
        }

    val headerLogoW: Int
        get() {
            val configItem = readInt("headerLogoW", 30)
            return getSizeWithDisplay(configItem!!)
        }

    val headerLogoH: Int
        get() {
            val configItem = readInt("headerLogoH", 10)
            return getSizeWithDisplay(configItem!!)
        }

    val imageLogoH: Int
        get() {
            val configItem = readInt("imageLogoH", 8)
            return getSizeWithDisplay(configItem!!)
        }

    val locationButtonH: Int
        get() {
            val configItem = readInt("locationButtonH", 56)
            return dpToPx(configItem!!)
        }

    val showAllMargin: Int
        get() {
            val configItem = readInt("showAllMargin", 10)
            return dpToPx(configItem!!)
        }

    val imageLanrevanLogoW: Int
        get() {
            val configItem = readInt("imageLanrevanLogoW", 72)
            return dpToPx(configItem!!)
        }

    val imageLanrevanLogoH: Int
        get() {
            val configItem = readInt("imageLanrevanLogoH", 20)
            return dpToPx(configItem!!)
        }

    val imageMApH: Int
        get() {
            val configItem = readInt("imageMApH", 36)
            return getSizeWithDisplay(configItem!!)
        }

    val imageOrderSuccessW: Int
        get() {
            val configItem = readInt("imageOrderSuccessW", 37)
            return getSizeWithDisplay(configItem!!)
        }

    val successImageSize: Int
        get() {
            val configItem = readInt("successImageSize", 20)
            return getSizeWithDisplay(configItem!!)
        }

    val imageOrderSuccessH: Int
        get() {
            val configItem = readInt("imageOrderSuccessH", 50)
            return getSizeWithDisplay(configItem!!)
        }

    val imageOrderSuccessTopMargin: Int
        get() {
            val configItem = readInt("imageOrderSuccessTopMargin", 35)
            return getSizeWithDisplay(configItem!!)
        }


    /**
     * A height derived from width: 65 percent of a 1080 px screen is 702 px.
     */
    val viewButtonCartH: Int
        get() {
            val configItem = readInt("viewButtonCartH", 65)
            return getSizeWithDisplay(configItem!!)
        }

    val viewFailedCartH: Int
        get() {
            val configItem = readInt("viewFailedCartH", 100)
            return getSizeWithDisplay(configItem!!)
        }

    val viewButtonWalletH: Int
        get() {
            val configItem = readInt("viewButtonWalletH", 75)
            return getSizeWithDisplay(configItem!!)
        }

    val onBoardingIndicatorSize: Int
        get() {
            val configItem = readInt("onBoardingIndicatorSize", 12)
            return dpToPx(configItem!!)
        }

    val onBoardingTitleMargin: Int
        get() {
            val configItem = readInt("onBoardingTitleMargin", 15)
            return dpToPx(configItem!!)
        }

    val onBoardingItemPadding: Int
        get() {
            val configItem = readInt("onBoardingItemPadding", 30)
            return dpToPx(configItem!!)
        }

    /**
     * Looked up under the key onBoardingButtonHeight and treated as a percentage of width, so the
     * default 42 gives 45360/100 = 453 px on a 1080 px screen.
     */
    val onBoardingImageSize: Int
        get() {
            val configItem = readInt("onBoardingButtonHeight", 42)
            return getSizeWithDisplay(configItem!!)
        }

    val generalMargin: Int
        get() = dpToPx(12)

    /**
     * A fixed 1000, returned as a plain number with no conversion and no stored override.
     */
    val getDurationShimmer: Int
        get() = 1000

    /**
     * A fixed fraction of 0.1, not a pixel size, so it is neither density- nor width-scaled.
     */
    val gradientCenterColorWidth: Float
        get() = 0.1f

    val countViewValueSize: Int
        get() {
            val cardViewItemRadius = readInt("countViewValueSize", 30)
            return dpToPx(cardViewItemRadius!!)
        }

    /**
     * Returned unconverted, so the stored number is used as is, with a default of 2000.
     */
    val toastDuration: Int
        get() {
            val cardViewItemRadius = readInt("toastDuration", 2000)
            return cardViewItemRadius!!
        }

    val filterItemHeight: Int
        get() {
            val cardViewItemRadius = readInt("filterItemHeight", 50)
            return dpToPx(cardViewItemRadius!!)
        }
    val percentH: Int
        get() {
            val cardViewItemRadius = readInt("percentH", 20)
            return dpToPx(cardViewItemRadius!!)
        }

    val editTextH: Int
        get() {
            val cardViewItemRadius = readInt("editTextH", 50)
            return dpToPx(cardViewItemRadius!!)
        }

    val emptyListPadding: Int
        get() {
            val cardViewItemRadius = readInt("emptyListPadding", 30)
            return dpToPx(cardViewItemRadius!!)
        }

    /**
     * Read through readFloat and returned raw, with no dp conversion. The !! throws if the lookup
     * gives null.
     */
    val giftCardPresentSize: Float
        get() {
            return readFloat("giftCardPresentSize", 1.34f)!!
        }

    /**
     * A raw count returned as stored, with a default of 12 and no conversion.
     */
    val giftCardLimitChar: Int
        get() {
            return readInt("giftCardLimitChar", 12)!!
        }


    /**
     * Every configurable integer passes through here: the key and default go to
     * LanguageManager.getInt, and the nullable result is handed back unchanged. A null therefore
     * surfaces as a NullPointerException at the !! in the calling getter, not in this method.
     */
    private fun readInt(key: String, default: Int): Int? {
        return LanguageManager.getInt(key, default)
    }

    /**
     * The Float counterpart of readInt, used only by giftCardPresentSize, with the same null
     * behaviour.
     */
    private fun readFloat(key: String, default: Float): Float? {
        return LanguageManager.getFloat(key, default)
    }

    /**
     * Uses TypedValue.applyDimension in DIP units, which multiplies by the metrics' density, then
     * truncates toward zero instead of rounding. For example, 10 dp at density 2.625 is 26.25 and
     * gives 26, while 1 dp at density 0.75 gives 0. The metrics of ApplicationHolder.application
     * are read on every call, so results follow the current configuration. The method is public,
     * so other code can convert its own values the same way.
     */
    fun dpToPx(dp: Int): Int {
        val dpF = dp.toFloat()
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpF,
            ApplicationHolder.application?.resources?.displayMetrics
        ).toInt()
    }
}
