/*
 * Paging state received as a model: more-items flag, optional cursor and total item count.
 */
package com.lanrevan.dabdoob.core.entity

data class Pagination(
    val isMoreItem: Boolean,
    val cursor: String?,
    val totalItems: Int
):CoreReceivedModel
