package com.lanrevan.dabdoob.presenter.generalviews

import androidx.recyclerview.widget.DiffUtil
import com.lanrevan.dabdoob.core.entity.UrlData

/**
 * Environment rows are matched by their url; a row is redrawn when any field changed.
 */
class UrlDataDiffCallback : DiffUtil.ItemCallback<UrlData>() {
    override fun areItemsTheSame(oldItem: UrlData, newItem: UrlData): Boolean = oldItem.url == newItem.url

    override fun areContentsTheSame(oldItem: UrlData, newItem: UrlData): Boolean = oldItem == newItem
}
