/*
 * Holds one named value line of a checkout calculation, with bold and hide flags, optional subtext
 * and an E.
 */
package com.lanrevan.dabdoob.core.entity.checkout

import com.lanrevan.dabdoob.core.entity.CoreReceivedModel
import com.lanrevan.dabdoob.core.entity.E

data class Calculate (
    val bold : Boolean,
    val name : String,
    val value : String,
    val subtext : String?,
    val hide : Boolean? = false,
    val e : E
): CoreReceivedModel
