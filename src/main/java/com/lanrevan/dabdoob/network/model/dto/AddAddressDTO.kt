/*
 * Plain address data holder with no mapping step; info and landline may be null, and lat and lng
 * default to 0.0 when not given.
 */
package com.lanrevan.dabdoob.network.model.dto

data class AddAddressDTO(
    val name: String,
    val avenue: String,
    val street: String,
    val building: String,
    val floor: String,
    val apartment: String,
    val info: String?,
    val phone: String,
    val landline: String?,
    val lat: Double = 0.0,
    val lng: Double = 0.0

)
