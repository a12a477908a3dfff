/*
 * Lays out a card with a central bear picture, a bold title and a description below it, and ten
 * parallax icons scattered around the picture. The constructor only builds the layout. bindContent
 * then fills the picture, the texts and the icons, and playIntro and playOutro start and stop
 * listening on all ten icons. bindContent refills mutableList with ten toy files, and getToysImage
 * draws one per icon, so each icon takes a separate list entry. Icons are placed with
 * RelativeLayout rules that refer to the bear picture and to each other.
 */
package app.login.ui

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout

import com.lanrevan.dabdoob.core.provider.ExtraProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Relative
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.margin

import app.media.setFileBitmap
import app.widget.TitleTextView
import image.SensorParallaxImageView

import java.io.File

/**
 * The constructor takes an extra isSquare argument beyond Context, so this view is built in code
 * and cannot be inflated from layout XML.
 */
@SuppressLint("ViewConstructor")
class BearCardView(context: Context, isSquare: Boolean = false) : RelativeLayout(context) {

    private val bearImage = ImageView(context)
    private val txtTitle = TitleTextView(context)
    private val txtDesc = TitleTextView(context)
    private val iconLeft1 = SensorParallaxImageView(context)
    private val iconRight1 = SensorParallaxImageView(context)
    private val iconLeft2 = SensorParallaxImageView(context)
    private val iconRight2 = SensorParallaxImageView(context)
    private val iconLeft3 = SensorParallaxImageView(context)
    private val iconRight3 = SensorParallaxImageView(context)
    private val iconBottom = SensorParallaxImageView(context)
    private val iconEdgeStart = SensorParallaxImageView(context)
    private val iconStart = SensorParallaxImageView(context)
    private val iconEnd = SensorParallaxImageView(context)

    init {

        // A generated id is needed because the title, both icon columns and iconBottom refer to
        // bearImage.id in their below, toStartOf, toEndOf and aboveOf rules.
        bearImage.id = generateViewId()

        // With isSquare the height is reused as the width, so the picture is imageOrderSuccessH by
        // imageOrderSuccessH. Otherwise it is imageOrderSuccessW by imageOrderSuccessH. In both
        // cases it is centered in the card.
        val bearImageWidth = if (isSquare) {
            SizeProvider.imageOrderSuccessH
        } else {
            SizeProvider.imageOrderSuccessW
        }

        addView(
            bearImage, Relative.get(bearImageWidth, SizeProvider.imageOrderSuccessH)
                .centerInParent()
        )

        addView(
            txtTitle,
            Relative.wrapContent()
                .centerHorizontal()
                .below(bearImage.id)
                .margin(0, SizeProvider.normalPadding, 0, 0)
        )

        addView(
            txtDesc,
            Relative.wrapContent()
                .centerHorizontal()
                .below(txtTitle.id)
                .margin(0, SizeProvider.smallPadding, 0, 0)
        )

        // Left column: iconLeft1, iconLeft2 and iconLeft3 sit at the start side of the picture,
        // each stacked above the previous one. Their end and bottom margins differ per icon, which
        // staggers them. The right column at the picture's end side mirrors this with its own
        // margins.
        addView(
            iconLeft1,
            Relative.get(SizeProvider.iconBearViewSize, SizeProvider.iconBearViewSize)
                .aboveOf(txtTitle.id)
                .toStartOf(bearImage.id)
                .margins(
                    0,
                    0,
                    SizeProvider.bigPadding,
                    SizeProvider.varySmallTextSize
                )
        )
        addView(
            iconRight1,
            Relative.get(SizeProvider.iconBearViewSize, SizeProvider.iconBearViewSize)
                .aboveOf(txtTitle.id)
                .toEndOf(bearImage.id)
                .margins(
                    SizeProvider.varyBigPadding,
                    0,
                    0,
                    SizeProvider.varySmallTextSize
                )
        )
        addView(
            iconLeft2,
            Relative.get(SizeProvider.iconBearViewSize, SizeProvider.iconBearViewSize)
                .aboveOf(iconLeft1.id)
                .toStartOf(bearImage.id)
                .margins(
                    0,
                    0,
                    SizeProvider.bigPadding,
                    SizeProvider.varyBigPadding
                )
        )
        addView(
            iconRight2,
            Relative.get(SizeProvider.iconBearViewSize, SizeProvider.iconBearViewSize)
                .aboveOf(iconRight1.id)
                .toEndOf(bearImage.id)
                .margins(
                    SizeProvider.varyBigPadding,
                    0,
                    0,
                    SizeProvider.bigPadding
                )
        )
        addView(
            iconLeft3,
            Relative.get(SizeProvider.iconBearViewSize, SizeProvider.iconBearViewSize)
                .aboveOf(iconLeft2.id)
                .toStartOf(bearImage.id)
                .margins(
                    0,
                    0,
                    SizeProvider.mediumPadding,
                    SizeProvider.veryLargePadding
                )
        )
        addView(
            iconRight3,
            Relative.get(SizeProvider.iconBearViewSize, SizeProvider.iconBearViewSize)
                .aboveOf(iconRight2.id)
                .toEndOf(bearImage.id)
                .margins(
                    SizeProvider.generalMargin,
                    0,
                    0,
                    SizeProvider.veryLargePadding
                )
        )

        // Centered horizontally above the picture and raised by a bottom margin of largePadding.
        addView(
            iconBottom,
            Relative.get(SizeProvider.iconBearViewSize, SizeProvider.iconBearViewSize)
                .aboveOf(bearImage.id)
                .centerHorizontal()
                .margins(
                    0,
                    0,
                    0,
                    SizeProvider.largePadding
                )
        )

        // Edge icons
        addView(
            iconEdgeStart,
            Relative.get(SizeProvider.iconBearViewSize, SizeProvider.iconBearViewSize)
                .alignParentStart()
                .margins(
                    -SizeProvider.smallPadding,
                    SizeProvider.varyXBigPadding,
                    0,
                    0
                )
        )

        // iconEdgeStart, added just before, has a negative start margin of smallPadding, so it
        // extends past the card's start edge. iconStart is moved inward by mediumPadding instead.
        // Neither has a vertical rule, so both are placed from the top and pushed down by their
        // top margins.
        addView(
            iconStart,
            Relative.get(SizeProvider.iconBearViewSize, SizeProvider.iconBearViewSize)
                .alignParentStart()
                .margins(
                    SizeProvider.mediumPadding,
                    SizeProvider.generalMargin,
                    0,
                    0
                )
        )

        // Aligned to the card's end edge and inset by largePadding. With no vertical rule it is
        // placed from the top, pushed down by normalPadding.
        addView(
            iconEnd,
            Relative.get(SizeProvider.iconBearViewSize, SizeProvider.iconBearViewSize)
                .alignParentEnd()
                .margins(
                    0,
                    SizeProvider.normalPadding,
                    SizeProvider.largePadding,
                    0
                )
        )

        txtTitle.setTextSizePixel(SizeProvider.xBigTextSize)
        txtTitle.setBold(true)
        txtDesc.setTextSizePixel(SizeProvider.mediumTextSize)
    }

    /**
     * Set only in bindContent, so reading it earlier throws UninitializedPropertyAccessException.
     * It holds the toy files that no icon has taken yet.
     */
    lateinit var mutableList: MutableList<File?>

    // Picks a random toy image and removes it so it is not used twice
    private fun getToysImage(): File? {
        // random() throws NoSuchElementException on an empty list, so there can be no more draws
        // than entries; bindContent makes ten entries and ten draws. remove drops the first equal
        // element, so each draw shrinks the list by one even when files repeat or are null.
        val result = mutableList.random()
        mutableList.remove(result)
        return result
    }

    /**
     * Covers only the ten icons and not the bear picture. playOutro stops the same ten icons.
     */
    fun playIntro() {
        iconLeft1.startListening()
        iconRight1.startListening()
        iconLeft2.startListening()
        iconRight2.startListening()
        iconLeft3.startListening()
        iconRight3.startListening()
        iconBottom.startListening()
        iconEdgeStart.startListening()
        iconStart.startListening()
        iconEnd.startListening()
    }

    fun bindContent(
        imageBear: File,
        title: String,
        desc: String
    ) {
        // Rebuilt on every call, so each bind starts with all ten toys available again. The ten
        // entries match the ten draws below and leave the list empty. Null entries are passed on
        // to setFileBitmap unchanged.
        mutableList = mutableListOf(
            ExtraProvider.getToys1(context),
            ExtraProvider.getToys2(context),
            ExtraProvider.getToys3(context),
            ExtraProvider.getToys4(context),
            ExtraProvider.getToys5(context),
            ExtraProvider.getToys6(context),
            ExtraProvider.getToys7(context),
            ExtraProvider.getToys8(context),
            ExtraProvider.getToys9(context),
            ExtraProvider.getToys10(context),
        )

        iconLeft1.setFileBitmap(getToysImage())
        iconRight1.setFileBitmap(getToysImage())
        iconLeft2.setFileBitmap(getToysImage())
        iconRight2.setFileBitmap(getToysImage())
        iconLeft3.setFileBitmap(getToysImage())
        iconRight3.setFileBitmap(getToysImage())
        iconBottom.setFileBitmap(getToysImage())
        iconEdgeStart.setFileBitmap(getToysImage())
        iconStart.setFileBitmap(getToysImage())
        iconEnd.setFileBitmap(getToysImage())

        bearImage.setFileBitmap(imageBear)
        txtTitle.text = title
        txtDesc.text = desc
    }

    fun playOutro() {
        iconLeft1.stopListening()
        iconRight1.stopListening()
        iconLeft2.stopListening()
        iconRight2.stopListening()
        iconLeft3.stopListening()
        iconRight3.stopListening()
        iconBottom.stopListening()
        iconEdgeStart.stopListening()
        iconStart.stopListening()
        iconEnd.stopListening()
    }

    /**
     * Returns the title view itself rather than a copy of its text, so callers can change that
     * view directly.
     */
    fun getTxtTitle(): TitleTextView {
        return txtTitle
    }
}
