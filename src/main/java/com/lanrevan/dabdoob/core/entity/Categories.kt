/*
 * Wraps a received list of Category items as a single app model.
 */
package com.lanrevan.dabdoob.core.entity

data class Categories(
    val items: List<Category>
) : CoreReceivedModel
