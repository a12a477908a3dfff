/*
 * Holds nested wrapping options, where each Wrappings item carries its own list, alongside a
 * wrapable flag.
 */
package com.lanrevan.dabdoob.core.entity

data class WrappingList(
    val items: List<Wrappings>,
    val wrapable: Boolean
) : CoreReceivedModel
