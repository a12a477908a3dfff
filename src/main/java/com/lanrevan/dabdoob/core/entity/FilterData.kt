/*
 * Groups a list of FilterItem with a key, slug, titles, operation strings, a Range and a type;
 * every field is nullable, so readers must null-check each one.
 */
package com.lanrevan.dabdoob.core.entity

import com.lanrevan.dabdoob.network.model.body.Range

data class FilterData(
        val items: List<FilterItem>?,
        val key: String?,
        val slug: String?,
        val title: String?,
        val allTitle: String?,
        val operationType: String?,
        val itemsOperation: String?,
        val range: Range?,
        val type: String?
) : CoreReceivedModel
