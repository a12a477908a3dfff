/*
 * Wraps an ordered list of Tab entries as one received model.
 */
package com.lanrevan.dabdoob.core.entity

data class Tabs(
    val items: List<Tab>
) : CoreReceivedModel
