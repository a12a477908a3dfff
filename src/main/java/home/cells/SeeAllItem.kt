/*
 * A list item that shows a SeeAllCell. On a debounced click, it passes the SeeAll entry's action
 * and this item's title to ActionHandler.handleLink.
 */
package home.cells

import android.annotation.SuppressLint
import android.content.Context
import com.lanrevan.dabdoob.core.entity.SeeAll
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.util.actionhandler.ActionHandler
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView

@SuppressLint("ViewConstructor")
class SeeAllItem(context: Context, val title: String, val h: Int) : LanrevanItemView<SeeAll>(context) {
    lateinit var seeAllCell: SeeAllCell

    override fun setup3() {
        clipChildren = false
        seeAllCell = SeeAllCell(context)

        // The width uses the search product height, and the height is h less the general padding.
        // The tile has half the general padding on each side and a very small padding above and
        // below.
        addFullWidthView(seeAllCell, ParamsProvider.Frame.get(SizeProvider.getSearchProductH, h - SizeProvider.generalPadding).margins(SizeProvider.generalPadding/2, SizeProvider.verySmallPadding, SizeProvider.generalPadding/2, SizeProvider.verySmallPadding))

        param = PARAM.WRAP_CONTENT
    }

    override fun bind(newValue: SeeAll?, position: Int) {
        // A null entry or null name leaves the label from the previous bind. A null action makes
        // the click do nothing.
        newValue?.let {
            it.name?.let { name ->
                seeAllCell.setup(name)
            }
        }
        ViewClickUtil.setDebouncedClickListener(seeAllCell) {
            newValue?.action?.let { action ->
                ActionHandler.handleLink(this@SeeAllItem, action, title)
            }
        }
    }

}
