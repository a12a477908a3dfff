/*
 * Lays out Tag chips in a wrapping ChipGroup and can cap the group at two rows. setTags rebuilds
 * all chips and measures one chip's height. After the next layout pass it compares the group's
 * real height with two chip heights plus normal padding. If the group is taller and isTwoRow is
 * set, it fixes the group at that limit and calls showAllTagsAct.
 */
package app.checkout2

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import app.callback.SingleArgAction
import app.common.AppUtils
import com.google.android.material.chip.ChipGroup
import com.lanrevan.dabdoob.core.entity.Tag
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

@SuppressLint("ViewConstructor")
class TagListView(
    context: Context,
    val onClick: SingleArgAction<Tag>
) : LinearLayout(context) {

    private lateinit var chipViewGroup: ChipGroup

    init {
        setupViews()
    }

    private fun setupViews() {
        orientation = VERTICAL
        chipViewGroup = ChipGroup(context)
        chipViewGroup.chipSpacingVertical = SizeProvider.smallPadding
        chipViewGroup.chipSpacingHorizontal = SizeProvider.smallPadding
        this.addView(chipViewGroup, ParamsProvider.Linear.defaultParams())
    }

    private fun limitToTwoRows(isTwoRow: Boolean, tagH: Int, showAllTagsAct: () -> Unit) {
        // With tagH 40 and normalPadding 16, the limit is 96. A group laid out at 130 px is cut to
        // 96 and the callback fires, while at 90 px nothing happens. With no tags, tagH is 0 and
        // the group's height is 0, so it never triggers.
        if (isTwoRow && chipViewGroup.height > (tagH * 2 + SizeProvider.normalPadding)) {
            chipViewGroup.layoutParams =
                ParamsProvider.Linear.get(ViewGroup.LayoutParams.MATCH_PARENT, (tagH * 2 + SizeProvider.normalPadding))
            showAllTagsAct()
        }
    }

    fun setTags(tags: List<Tag>, isTwoRow: Boolean = false, showAllTagsAct: () -> Unit) {
        var tagH = 0
        // The chips are cleared and a height cap set by an earlier call is removed.
        chipViewGroup.removeAllViews()
        chipViewGroup.layoutParams = ParamsProvider.Linear.defaultParams()
        tags.forEach { tag ->
            val chip = TagChipView(context, onClick)
            // The height is measured once, from the first chip before setup gives it text, and is
            // used as the row height for every chip.
            if (tagH == 0) {
                tagH = AppUtils.measureHeight(chip)
            }
            chip.setup(tag)
            chip.isClickable = true
            chipViewGroup.addView(chip, ParamsProvider.Frame.wrapContent())
        }
        // Posting defers the check until after layout. Only then does chipViewGroup.height reflect
        // the wrapped rows rather than the height before the chips were added.
        chipViewGroup.post { limitToTwoRows(isTwoRow, tagH, showAllTagsAct) }
    }
}
