/*
 * Shows one Detail as a single row inside a TitleValueView. The view is created in setup3 and
 * filled in bind. A null title or value becomes empty text, and the title turns gray unless a bold
 * option makes it black.
 */
package app.orderdetail.view2

import android.content.Context
import com.lanrevan.dabdoob.core.entity.Detail
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView

class DetailItemView(context: Context) : LanrevanItemView<Detail?>(context) {

    lateinit var towTextView: TitleValueView

    override fun setup3() {
        towTextView = TitleValueView(context,true)
        addFullWidthView(towTextView, ParamsProvider.Frame.defaultParams().margins(0,0,0,SizeProvider.verySmallPadding))
    }

    /**
     * Gray is set before set(option) so that a bold option can replace it with black.
     */
    override fun bind(value: Detail?, position: Int) {

        towTextView.bind(value?.title?: "",value?.value ?: "",value?.subTitle)

        towTextView.title.setTextColor(ColorProvider.grayTextColor)


        towTextView.set(value?.option)


    }


}
