/*
 * Builds a search screen header: a back icon at the start, a SearchView filling the rest of the
 * first row, and a FilterSortBar below it. A back tap runs the activity's back handling first and
 * then the optional backAction. Typed text reaches callers through setTextChangeListener, and
 * clearTextAct is exposed by passing straight through to the SearchView.
 */
package com.lanrevan.dabdoob.presenter.generalviews.toolbar.toolbarview

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.callback.NoArgAction
import app.callback.SingleArgAction
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.searchview.SearchView
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainActivity
import db.LanguageManager
import cart.ui.FilterSortBar
import app.image.IconContainerView

class SearchToolbar(context: Context) : RelativeLayout(context) {
    var backIcon = IconContainerView(context)
    var filterButton = FilterSortBar(context)
    val searchView = SearchView(context)
    /**
     * Has no backing field; reads and writes go directly to searchView.clearTextAct.
     */
    var clearTextAct: NoArgAction?
        get() = searchView.clearTextAct
        set(value) { searchView.clearTextAct = value }

    init {
        searchView.visibility = VISIBLE
        backIcon.setColor(ColorProvider.toolbarIconColor)
        backIcon.setIcon(IconProvider.back)
        // The top margin is a third of the toolbar height; for example, a toolbarH of 60 gives 20.
        addView(backIcon, ParamsProvider.Relative.get(SizeProvider.normalIconSize, SizeProvider.normalIconSize).alignParentStart().margins(0, SizeProvider.toolbarH / 3, 0, 0))
        addView(searchView, ParamsProvider.Relative.get(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.toolbarH).toEndOf(backIcon.id).alignParentEnd().margins(SizeProvider.normalPadding, 0, 0, SizeProvider.generalMargin))
        addView(filterButton, ParamsProvider.Relative.defaultParams().below(searchView.id).margins(0, SizeProvider.generalMargin, 0, SizeProvider.mediumPadding))
        setPadding(SizeProvider.normalPadding, 0, SizeProvider.normalPadding, 0)
        backIcon.setOnClickListener {
            val activity: MainActivity = context as MainActivity
            activity.onBackPressed()
            backAction?.call()
        }
        // Rotates the back arrow 180 degrees in its plane so it points the other way in
        // right-to-left languages.
        if (LanguageManager.getCurrentLang()?.rtl == true) {
            backIcon.rotation = 180f
        }
    }
    /**
     * Each text the SearchView reports is forwarded to act1 unchanged.
     */
    fun setTextChangeListener(act1: SingleArgAction<String>) {
        searchView.setTextChangeListener {
            act1.accept(it)
        }
    }
    private var backAction: NoArgAction? = null

}
