/*
 * Pairs an editable title with a FilterWithSlugs list and an optional slug.
 */
package com.lanrevan.dabdoob.core.entity

import com.lanrevan.dabdoob.network.model.body.FilterWithSlugs

data class FilterOption(
    var title: String,
    var filterList: FilterWithSlugs,
    val slug: String? = null
)
