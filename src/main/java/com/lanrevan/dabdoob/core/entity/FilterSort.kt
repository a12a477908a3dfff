/*
 * Carries the available filter groups and sort options together, both replaceable.
 */
package com.lanrevan.dabdoob.core.entity

data class FilterSort(
    var filters: List<FilterData>,
    var sorts: List<Sort>
) : CoreReceivedModel
