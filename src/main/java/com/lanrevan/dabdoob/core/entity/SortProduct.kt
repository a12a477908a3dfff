/*
 * Entry identified by id and name, with a mutable selection flag.
 */
package com.lanrevan.dabdoob.core.entity

data class SortProduct(val id: String, val name: String, var isSelected: Boolean): CoreReceivedModel
