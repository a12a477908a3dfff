/*
 * Holds one list of Wrapping options, which WrappingList nests several of.
 */
package com.lanrevan.dabdoob.core.entity

data class Wrappings(
    val wrappings: List<Wrapping>
) : CoreReceivedModel
