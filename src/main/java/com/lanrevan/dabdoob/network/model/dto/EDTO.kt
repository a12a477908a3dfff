/*
 * Passes the two strings n and v, in that order, as positional arguments to E.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.E
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class EDTO(
    val n: String,
    val v: String,
): MappableDTO<E> {
    override fun map(): E = E(
        n,
        v
    )
}
