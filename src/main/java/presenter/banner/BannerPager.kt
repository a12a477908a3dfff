/*
 * Horizontal pager for home banner items. setItems copies the given list, reversing it when the
 * current language is right-to-left, and installs a new DabdoobBannerAdapter built from that copy
 * and the optional entity.
 */
package presenter.banner

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.lanrevan.dabdoob.core.entity.Entity
import com.lanrevan.dabdoob.core.entity.HomeItem
import com.lanrevan.dabdoob.presenter.generalviews.homeview.viewpager.DabdoobBannerAdapter
import app.callback.SingleArgAction
import db.LanguageManager

class BannerPager:ViewPager {

    constructor(context: Context):super(context){
        id = View.generateViewId()
        clipToPadding = false
    }

    var onPageChangeListener : SingleArgAction<Int>? = null

    lateinit var dabdoobBannerAdapter:DabdoobBannerAdapter

    /**
     * Each call builds and installs a fresh adapter. For example, with a right-to-left language
     * the input [A, B, C] becomes the pages [C, B, A]. It returns this so calls can be chained.
     */
    fun setItems(list:List<HomeItem> , entity: Entity?):BannerPager{
        val items = mutableListOf<HomeItem>()
        val isRTL =LanguageManager.getCurrentLang().rtl
        // Right-to-left languages show the banners in reverse order
        if(isRTL)
            for(i in list.size-1 downTo 0 )
                items.add(list[i])
        else
            items.addAll(list)

        dabdoobBannerAdapter = DabdoobBannerAdapter(items ,entity)
        adapter = dabdoobBannerAdapter
        return this
    }
}
