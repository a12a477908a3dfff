/*
 * Builds one offer card in code. The image sits at the top start, the title sits beside it with a
 * status badge at its end, and the body text goes below the title. A dashed divider and the coupon
 * row follow under whichever of body or image ends lower. set(offerItem) rebinds every view from
 * one offer and picks the badge and the coupon's tap action from the offer's expiry and seen
 * state. Tapping an active coupon copies its code, shows a toast and reports a tracking event
 * built from the stored user and location.
 */
package com.lanrevan.dabdoob.presenter.ui.offer.items

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.setPadding
import app.common.AppUtils
import app.media.loadMediaOnPreDraw
import app.tracking.CouponEventTracker
import app.ui.views.CodeRowView
import app.ui.views.DashedLineView
import app.ui.views.RoundedShapeDrawable
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.OfferItem
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Constraint
import com.lanrevan.dabdoob.core.provider.SizeProvider.dpToPx
import com.lanrevan.dabdoob.core.provider.StringProvider
import toast.ToastPresenter as Dialogs
import db.LanguageManager
import constraint.ConstraintView
import constraint.bottomSide
import constraint.endSide
import constraint.startSide
import constraint.topSide
import layout.setBorder
import app.image.ShapedImageView

class OfferItemView(context: Context) : ConstraintView(context) {

    private val imageView = ShapedImageView(context)
    private val titleView = TitleTextView(context)
    private val bodyView = TitleTextView(context)
    private val badgeView = TitleTextView(context)
    private val divider = DashedLineView(context)
    private val couponView = CodeRowView(context)
    /**
     * Placed below the lower of the body and the image by the ConstraintSet in init, so the
     * divider never overlaps either one.
     */
    private val barrier = Barrier(context)
    /**
     * All three sizes are converted once from dp to pixels when the view is built.
     */
    private val imageSize = dpToPx(80)
    private val margin = dpToPx(15)
    private val cornerRadius = dpToPx(18)

    init {
        // Read only once, when the view is created, so the title and body gravity do not follow a
        // language change made afterwards.
        val isRtl = LanguageManager.getInstance().isRtl

        addView(imageView, Constraint.get(imageSize, imageSize))
        // A width of 0 lets the title stretch between the links to the image end and the badge
        // start that are set below.
        addView(titleView, Constraint.get(0, WRAP_CONTENT))
        addView(bodyView, Constraint.defaultParams())
        addView(divider, Constraint.get(MATCH_PARENT, dpToPx(1)))
        addView(couponView, Constraint.get(MATCH_PARENT, WRAP_CONTENT))
        addView(badgeView, Constraint.wrapContent())
        addView(barrier)

        constraint {
            withMargin(link(imageView.startSide, this@OfferItemView.startSide), margin)

            withMargin(link(imageView.topSide, this@OfferItemView.topSide), margin)

            withMargin(link(titleView.startSide, imageView.endSide), margin)

            // Ending the title at the badge start keeps a long, one-line title from running under
            // the badge.
            withMargin(link(titleView.endSide, badgeView.startSide), margin)

            attach(titleView.topSide, imageView.topSide)

            attach(bodyView.startSide, titleView.startSide)

            withMargin(link(bodyView.topSide, titleView.bottomSide), margin)

            withMargin(link(bodyView.endSide, this@OfferItemView.endSide), margin)

            attach(couponView.topSide, divider.bottomSide)

            withMargin(link(badgeView.endSide, this@OfferItemView.endSide), margin)

            attach(badgeView.topSide, titleView.topSide)
        }
        // The ConstraintSet clones the links made above first, because applyTo replaces the
        // layout's constraints with the set's contents and would otherwise drop them.
        ConstraintSet().apply {
            clone(this@OfferItemView)
            // With an image bottom at 95 dp (15 dp margin plus 80 dp height) and a body ending at
            // 70 dp, the barrier follows the image. A body ending lower pushes the barrier down
            // with it.
            createBarrier(barrier.id, Barrier.BOTTOM, margin, bodyView.id, imageView.id)

            connect(divider.id, ConstraintSet.TOP, barrier.id, ConstraintSet.BOTTOM, margin)
            applyTo(this@OfferItemView)
        }

        imageView.apply {
            // The image corners (14 dp) are slightly tighter than the card's 18 dp border corners.
            shapeAppearanceModel = shapeAppearanceModel.toBuilder()
                .setAllCornerSizes(dpToPx(14).toFloat())
                .build()

            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        titleView.apply {
            ellipsizeToOneLine()
            setSemiBoldTypeface()
            setTextSizePixel(dpToPx(14))
            gravity = if (isRtl) Gravity.RIGHT else Gravity.LEFT
        }

        bodyView.apply {
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(ColorProvider.grayTextColor)
            setTextSizePixel(dpToPx(12))
            gravity = if (!isRtl) Gravity.LEFT else Gravity.RIGHT
        }

        badgeView.apply {
            setTextColor(Color.WHITE)
        }

        couponView.apply {
            setPadding(dpToPx(10))
            // The last two corner arguments take the card radius and the first two stay square.
            background = RoundedShapeDrawable()
                .withTint(Color.parseColor("#F8F8F8"))
                .withIndividualCorners(0, 0, cornerRadius, cornerRadius)
        }

        setBorder(
            cornerRadius = cornerRadius,
            strokeWidth = dpToPx(1),
            strokeColor = ColorProvider.grayBorder
        )
    }

    private fun copyCoupon(codeRow: CodeRowView, text: String, offerItem: OfferItem, view: View) {
        // When no clipboard service is returned, the copy is skipped but the toast and tracking
        // still run.
        val clipboard = codeRow.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText(text, text)
        clipboard?.setPrimaryClip(clip)

        Dialogs.show(codeRow.context, StringProvider.hasBeenCopied(text), codeRow)

        val pref = Preferences.getInstance()
        val country = pref?.country
        val area = pref?.area

        // Any missing preference value is reported as -1 or the empty string, so the event is sent
        // even with no user or location stored.
        CouponEventTracker.trackCouponCopied(
            couponCode = text,
            userId = pref?.user?.id?.toInt() ?: -1,
            countryId = country?.id?.toInt() ?: -1,
            countrySlug = country?.slug ?: StringProvider.emptyString,
            areaId = area?.id ?: -1,
            areaSlug = area?.slug ?: StringProvider.emptyString,
            language = AppUtils.getLanguageName(),
            offerItemSlug = offerItem.slug
        )

    }

    fun set(offerItem: OfferItem) {

        // Clearing first keeps the previous offer's picture from showing while the new media
        // loads.
        imageView.setImageDrawable(null)
        imageView.loadMediaOnPreDraw(offerItem.media)

        titleView.text = offerItem.title
        bodyView.text = offerItem.body

        val isNew = !offerItem.isSeen
        val isExpired = offerItem.isExpired()

        // Expiry is checked first, so an expired offer that is also unseen shows the expired
        // badge, not the new one.
        when {
            isExpired -> {
                // The padding and background are set again on each bind because a hidden badge
                // from an earlier bind gets no styling.
                badgeView.setPadding(
                    dpToPx(12),
                    dpToPx(5),
                    dpToPx(12),
                    dpToPx(5)
                )

                badgeView.background = RoundedShapeDrawable()
                    .withTint(Color.parseColor("#D1D1D1"))
                    .withIndividualCorners(cornerRadius, cornerRadius, cornerRadius, cornerRadius)

                badgeView.text = StringProvider.expiredOffer
                badgeView.visibility = View.VISIBLE
            }

            isNew -> {
                badgeView.setPadding(
                    dpToPx(12),
                    dpToPx(5),
                    dpToPx(12),
                    dpToPx(5)
                )

                badgeView.background = RoundedShapeDrawable()
                    .withTint(ColorProvider.accentColor)
                    .withIndividualCorners(cornerRadius, cornerRadius, cornerRadius, cornerRadius)

                badgeView.text = StringProvider.newOfferBadge
                badgeView.visibility = View.VISIBLE
            }

            else -> {
                // Hiding the badge with GONE leaves the title end linked to the hidden badge, so
                // the title never extends past where the badge would sit.
                badgeView.visibility = View.GONE
            }
        }

        val coupon = offerItem.couponCode

        couponView.set(coupon)

        couponView.setExpired(isExpired)

        // The listener is removed explicitly, so a view last bound to an active offer cannot still
        // copy a code after being rebound to an expired one.
        if (isExpired) {
            couponView.setOnClickListener(null)
        } else {
            // The lambda captures this bind's offer and code, and the next call to set replaces
            // it.
            couponView.setOnClickListener { view -> copyCoupon(couponView, coupon, offerItem, view) }
        }

    }
}
