/*
 * Groups a list of network Filter bodies under one title string.
 */
package com.lanrevan.dabdoob.core.entity

import com.lanrevan.dabdoob.network.model.body.Filter

data class SeconderyFilterItem (
                            val title : String,
                                val filters : List<Filter>
)
