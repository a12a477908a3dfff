/*
 * Wraps a list of AreasItem entries, each of which may nest further items.
 */
package com.lanrevan.dabdoob.core.entity

data class Areas(val items: List<AreasItem>) : CoreReceivedModel
