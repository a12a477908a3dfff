/*
 * Request body wrapping a list of DynamicAddressBodyItem entries.
 */
package com.lanrevan.dabdoob.network.model.body

data class DynamicAddressBody(
    val items: List<DynamicAddressBodyItem>
)
