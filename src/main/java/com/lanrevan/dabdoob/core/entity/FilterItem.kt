/*
 * One filter choice with title, integer value, optional slug and selection flag.
 */
package com.lanrevan.dabdoob.core.entity

data class FilterItem(
    val title: String,
    val value: Int,
    val slug: String?,
    var selected: Boolean? = false
) : CoreReceivedModel
