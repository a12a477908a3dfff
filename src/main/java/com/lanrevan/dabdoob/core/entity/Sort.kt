/*
 * Sort option with an optional name, a key, an int value and a mutable selection flag.
 */
package com.lanrevan.dabdoob.core.entity

data class Sort(var name: String?, var key: String,var value: Int, var isSelected: Boolean = false): CoreReceivedModel
