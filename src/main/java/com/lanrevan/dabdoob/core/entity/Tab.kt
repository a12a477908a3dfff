/*
 * Describes one status tab with its title and item count.
 */
package com.lanrevan.dabdoob.core.entity

/**
 * isSelected is a var defaulting to false.
 */
data class Tab(
    val count: Int,
    val status: String,
    val title: String,
    var isSelected: Boolean = false
) : CoreReceivedModel
