/*
 * Builds a bottom-sheet panel that lists all tags, with a title bar above a tag list, both stacked
 * in a vertical LinearLayout inside this FrameLayout. Tags arrive later through setItems. A tap on
 * a tag goes through TagSelectListener, which runs the back callback and then passes the tag to
 * tagAct.
 */
package com.lanrevan.dabdoob.presenter.ui.productDetail.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.common.AppUtils
import app.checkout2.TagListView
import app.widget.TitleBarLayout
import com.lanrevan.dabdoob.core.entity.Tag
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.provider.margin

/**
 * Suppressed because the constructor takes callbacks, so this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class AllTagsBottomSheetView(
    context: Context,
    backCallBack: () -> Unit,
    val tagAct: (Tag) -> Unit,
) : FrameLayout(context) {
    val title = TitleBarLayout(context, backCallBack)
    private var container = LinearLayout(context)
    /**
     * Passing this during construction works because the listener reads only tagAct, a constructor
     * property that is assigned before field initializers run.
     */
    val tagsView = TagListView(context, TagSelectListener(backCallBack, this))

    init {
        background = AppUtils.createBottomSheetBackground()
        container.run {
            orientation = LinearLayout.VERTICAL
            background = null
            title.setup(StringProvider.allTags)
            // The title's bottom margin is 0, so the gap between title and list comes from the
            // list's top margin of veryLargePadding.
            ParamsProvider.Linear.wrapContent()
                .gravity(Gravity.CENTER)
                .let {
                    addView(
                        title,
                        it.margin(
                            SizeProvider.normalPadding,
                            SizeProvider.normalPadding,
                            SizeProvider.normalPadding,
                            0
                        )
                    )
                }
            addView(
                tagsView,
                ParamsProvider.Linear.defaultParams().margins(
                    SizeProvider.normalPadding,
                    SizeProvider.veryLargePadding,
                    SizeProvider.normalPadding,
                    SizeProvider.veryLargePadding
                )
            )
        }
        ParamsProvider.Frame.defaultParams().let { addView(container, it) }
    }

    /**
     * Each call hands the whole new list to tagsView.
     */
    fun setItems(tags: List<Tag>) {
        tagsView.setTags(tags) {}
    }
}
