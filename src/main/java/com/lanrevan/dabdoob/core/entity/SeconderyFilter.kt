/*
 * Holds a data class with an "all" string, a color string and SeconderyFilterItem entries.
 */
package com.lanrevan.dabdoob.core.entity

data class SeconderyFilter (val all : String,
                            val color : String,
                            val items : List<SeconderyFilterItem>) :
    CoreReceivedModel
