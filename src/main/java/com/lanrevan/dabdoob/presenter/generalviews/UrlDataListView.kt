/*
 * Shows a list of UrlData entries as rows in a vertical RecyclerView on a bottom-sheet background,
 * and reports the entry of a tapped row to act0. setItems hands each entry to the ItemAdapter
 * together with its click action and a last-row flag.
 */
package com.lanrevan.dabdoob.presenter.generalviews

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemAdapter
import app.callback.SingleArgAction
import app.common.AppUtils
import com.lanrevan.dabdoob.core.entity.UrlData
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.margin

/**
 * Lint's ViewConstructor check is turned off because this view needs act0. It therefore has no
 * (Context, AttributeSet) constructor and cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")

class UrlDataListView(context: Context, val act0: SingleArgAction<UrlData>) :
    FrameLayout(context) {
    private var recyclerView = RecyclerView(context)
    private var adapter = ItemAdapter<UrlData, UrlDataDiffCallback, ApiExternalData>(
        UrlDataDiffCallback(), true
    )
    private var container = LinearLayout(context)

    init {
        background = AppUtils.createBottomSheetBackground()
        container.orientation = LinearLayout.VERTICAL
        container.background = null
        recyclerView.adapter = adapter
        // Lets rows scroll into the list's padding area instead of being clipped at its edge.
        recyclerView.clipToPadding = false
        recyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        container.addView(
            recyclerView,
            ParamsProvider.Linear.defaultParams()
                .margin(0, SizeProvider.showAllMargin, 0, 0)
        )

        addView(container, ParamsProvider.Frame.defaultParams())

    }

    /**
     * Each call passes every element to adapter.addItem in list order. An empty list adds nothing.
     */
    fun setItems(list: List<UrlData>) {
        list.indices.forEach {
            // Captured on each pass so every row's callback reports its own element. The index
            // passed to accept is not used, and lastItem is true only for the final element.
            val position = it
            adapter.addItem(
                EnvironmentItemView::class.java,
                list[it],
                ApiExternalData(
                    object : SingleArgAction<Int> {
                        override fun accept(index: Int) {
                            act0.accept(list[position])
                        }

                    },
                    lastItem = it == list.size - 1
                )
            )
        }
    }
}
