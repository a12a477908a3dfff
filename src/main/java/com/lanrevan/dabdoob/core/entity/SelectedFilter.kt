/*
 * Tracks chosen filters in two separate lists, a committed one and a temporary one, picked by the
 * isTemp flag on each call. Each set overload turns a FilterData into a FilterOption in a
 * different way: from its selected items, from one chosen value, or from a range. It then appends
 * the result to the chosen list. Nothing is replaced or removed, so calling set twice for the same
 * filter leaves two entries. Only the committed list feeds get() and isClear; the temporary list
 * is reached through getFilterOption(true) and emptied through clear(true).
 */
package com.lanrevan.dabdoob.core.entity

import com.lanrevan.dabdoob.network.model.body.Filter
import com.lanrevan.dabdoob.network.model.body.FilterWithSlugs
import com.lanrevan.dabdoob.network.model.body.Range

class SelectedFilter {
    /**
     * Public and mutable, so outside code can also change what get() later turns into Filter
     * objects.
     */
    var filterList = ArrayList<FilterOption>()
    private var tempFilterList = ArrayList<FilterOption>()
    /**
     * Keeps only items whose selected is exactly true, so null counts as unselected. For example,
     * items with values 3, 5 and 7 where only 3 and 7 are selected give items [3, 7] and their two
     * slugs at the same indexes.
     */
    fun set(filterData: FilterData, isTemp: Boolean = false) {
        // The two lists grow together, so index i of the slugs list always belongs to value i; a
        // slug may be null.
        val arrayOfSelYear: ArrayList<Int> = ArrayList<Int>()
        val arrayOfSelSlugs: ArrayList<String?> = ArrayList<String?>()
        filterData.items?.forEach {
            if (it.selected == true) {
                arrayOfSelYear.add(it.value)
                arrayOfSelSlugs.add(it.slug)
            }
        }
        // With no selected item, or with null items, neither list changes.
        if (arrayOfSelYear.isNotEmpty()) {
            // Null title, key, operation type and type become empty strings; range and
            // itemsOperation pass through unchanged.
            if (!isTemp)
                filterList.add(
                    FilterOption(
                        filterData.title?:"",
                        FilterWithSlugs(
                            items = arrayOfSelYear,
                            slugs = arrayOfSelSlugs,

                            key = filterData.key?:"",
                            operation_type = filterData.operationType?:"",
                            range = filterData.range,
                            items_operation = filterData.itemsOperation,
                            type = filterData.type?:"",
                        ),
                        slug = filterData.slug
                    )
                )
            else
                tempFilterList.add(
                    FilterOption(
                        filterData.title?:"",
                        FilterWithSlugs(
                            items = arrayOfSelYear,
                            slugs = arrayOfSelSlugs,

                            key = filterData.key?:"",
                            operation_type = filterData.operationType?:"",
                            range = filterData.range,
                            items_operation = filterData.itemsOperation,
                            type = filterData.type?:"",
                        ),
                        slug = filterData.slug
                    )
                )
        }
    }

    /**
     * A value of 0 counts as no choice and adds nothing. Otherwise the slug comes from the first
     * item whose value equals the given one. For value 5 with items valued 3 and 5, that is the
     * second item's slug; it is null if no item matches or items is null. The range field is
     * always null here.
     */
    fun set(filterData: FilterData, value: Int, isTemp: Boolean = false) {

        if (value != 0)
            if (!isTemp)
                filterList.add(
               FilterOption(
                    filterData.title?:"",
                    FilterWithSlugs(
                        items = arrayListOf(value),
                        slugs = arrayListOf(filterData.items?.firstOrNull { it.value== value }?.slug),

                            key = filterData.key?:"",
                            operation_type = filterData.operationType?:"",
                            range = null,
                            items_operation = filterData.itemsOperation,
                            type = filterData.type?:"",
                    ),
                    slug = filterData.slug
                )
            )
            else
                tempFilterList.add(
                FilterOption(
                    filterData.title?:"",
                    FilterWithSlugs(
                        items = arrayListOf(value),
                        slugs = arrayListOf(filterData.items?.firstOrNull { it.value== value }?.slug),

                            key = filterData.key?:"",
                            operation_type = filterData.operationType?:"",
                            range = null,
                            items_operation = filterData.itemsOperation,
                            type = filterData.type?:"",
                    ),
                    slug = filterData.slug
                )
            )
    }
    /**
     * Items and slugs are always null in this overload, so the Filter built by get() carries only
     * the range from this entry.
     */
    fun set(filterData: FilterData, range: Range, isTemp: Boolean = false) {

        // An unchanged range keeps a copy of the filter's own range; otherwise the given range is used
        if (filterData.range?.min == range.min &&
            filterData.range.max == range.max)
            // A new Range is built from the filter's own bounds rather than storing the passed
            // object.
            if (!isTemp)
                filterList.add(
                   FilterOption(
                        filterData.title?:"",
                        FilterWithSlugs(
                            items = null,
                            slugs = null,
                            range = Range(filterData.range.min, filterData.range.max),
                                key = filterData.key?:"",
                                operation_type = filterData.operationType?:"",
                                items_operation = filterData.itemsOperation,
                                type = filterData.type?:"",
                        ),
                        slug = filterData.slug
                    )
                )
            else
                tempFilterList.add(
                   FilterOption(
                        filterData.title?:"",
                        FilterWithSlugs(
                            items = null,
                            slugs = null,
                            range = Range(filterData.range.min, filterData.range.max),
                                key = filterData.key?:"",
                                operation_type = filterData.operationType?:"",
                                items_operation = filterData.itemsOperation,
                                type = filterData.type?:"",
                        ),
                        slug = filterData.slug
                    )
                )
        else
            if (!isTemp)
                // In this branch the caller's Range object itself is stored.
                filterList.add(
                   FilterOption(
                        filterData.title?:"",
                        FilterWithSlugs(
                            items = null,
                            slugs = null,
                            range = range,
                                key = filterData.key?:"",
                                operation_type = filterData.operationType?:"",
                                items_operation = filterData.itemsOperation,
                                type = filterData.type?:"",
                        ),
                        slug = filterData.slug
                    )
                )
            else
                tempFilterList.add(
                   FilterOption(
                        filterData.title?:"",
                        FilterWithSlugs(
                            items = null,
                            slugs = null,
                            range = range,
                                key = filterData.key?:"",
                                operation_type = filterData.operationType?:"",
                                items_operation = filterData.itemsOperation,
                                type = filterData.type?:"",
                        ),
                        slug = filterData.slug
                    )
                )
    }

    /**
     * Looks only at the committed list; entries in the temporary list do not count.
     */
    val isClear: Boolean
        get() = filterList.isEmpty()

    /**
     * Empties just one of the two lists; the other is left unchanged.
     */
    fun clear(isTemp: Boolean = false) {
        if (!isTemp)
            filterList.clear()
        else
            tempFilterList.clear()

    }

    /**
     * Builds a new list on every call from the committed entries only. Slugs and each option's
     * title and slug are dropped. Items, key, operation_type, range, items_operation, type and
     * custom are copied into the Filter.
     */
    fun get(): ArrayList<Filter> {
        if (filterList.isNotEmpty()) {
            val listOfFilters = ArrayList<Filter>()
            filterList.forEach {
                listOfFilters.add(
                    Filter(
                        items = it.filterList.items,
                        key = it.filterList.key,
                        operation_type = it.filterList.operation_type,

                        range = it.filterList.range,
                        items_operation = it.filterList.items_operation,
                        type = it.filterList.type,
                        custom = it.filterList.custom
                    )
                )
            }
            // The order matches the order in which set calls added the entries.
            return listOfFilters
        } else{
            // An empty list is returned when nothing is committed, never null.
            return ArrayList()}

    }


    /**
     * Returns the live list rather than a copy, so a caller that adds or removes entries changes
     * this object's state directly.
     */
    fun getFilterOption(isTemp:Boolean=false):ArrayList<FilterOption>{

        return  if (isTemp) tempFilterList
        else filterList
    }

}
