/*
 * Holds two flags for a PriceDetail, bold and hide, both false by default.
 */
package com.lanrevan.dabdoob.core.entity.orderdetail

import com.lanrevan.dabdoob.core.entity.CoreReceivedModel

data class Options(
    val bold: Boolean = false,
    val hide: Boolean = false
): CoreReceivedModel
