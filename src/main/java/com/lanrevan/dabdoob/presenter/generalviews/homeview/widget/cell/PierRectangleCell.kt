/*
 * Lays out two rounded, center-cropped images in a horizontal row, with half the general margin on
 * each inner edge so that the gap between them totals one general margin. setImages loads the
 * media of the list's first two items into the images. It gives each image a debounced click that
 * runs its item's action, if there is one, and then records a widget click with EventTracker.
 */
package com.lanrevan.dabdoob.presenter.generalviews.homeview.widget.cell

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import app.media.loadMediaOnPreDraw
import app.tracking.EventTracker
import com.lanrevan.dabdoob.core.entity.Entity
import com.lanrevan.dabdoob.core.entity.HomeItem
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.util.actionhandler.ActionHandler
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import image.RoundedShapeImageView

class PierRectangleCell(context: Context) : LinearLayout(context) {
    var image1 = RoundedShapeImageView(context)
    var image2 = RoundedShapeImageView(context)

    init {
        orientation = HORIZONTAL
        addView(
            image1,
            ParamsProvider.Linear.justOccupyScreen().margins(
                left = SizeProvider.verySmallPadding,
                top = SizeProvider.smallPadding,
                right = SizeProvider.generalMargin / 2,
                bottom = SizeProvider.smallPadding
            )
        )
        addView(
            image2,
            ParamsProvider.Linear.justOccupyScreen().margins(
                left = SizeProvider.generalMargin / 2,
                top = SizeProvider.smallPadding,
                right = SizeProvider.verySmallPadding,
                bottom = SizeProvider.smallPadding
            )
        )
        image1.scaleType = ImageView.ScaleType.CENTER_CROP
        image2.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    fun setImages(list: List<HomeItem>, entity: Entity?) {
        // Indexes 0 and 1 are read without a size check, so a list shorter than two throws
        // IndexOutOfBoundsException, and any items past the second are ignored.
        list[0].media?.let { image1.loadMediaOnPreDraw(it, true) }
        list[1].media?.let { image2.loadMediaOnPreDraw(it, true) }
        ViewClickUtil.setDebouncedClickListener(image1) {
            var action: String? = null
            var actionType: ActionType? = null
            // With no action on the item, ActionHandler is skipped and the click is still tracked
            // with a null action and actionType.
            list[0].action?.let {
                ActionHandler.handleAction(this, it, page = Page.WIDGET, slug = list[0].slug, entity = entity) { id, type ->
                    action = id
                    actionType = type
                }
            }
            EventTracker.trackWidgetClick(list[0], action, actionType, entity?.slug, list[0].slug)
        }

        // This follows the same flow as image1 but is bound to list[1]. The two blocks share no
        // code, so each must be edited separately.
        ViewClickUtil.setDebouncedClickListener(image2) {
            var action: String? = null
            var actionType: ActionType? = null
            list[1].action?.let {
                ActionHandler.handleAction(this, it, page = Page.WIDGET, slug = list[1].slug, entity = entity) { id, type ->
                    action = id
                    actionType = type
                }
            }
            EventTracker.trackWidgetClick(list[1], action, actionType, entity?.slug, list[1].slug)
        }
    }
}
