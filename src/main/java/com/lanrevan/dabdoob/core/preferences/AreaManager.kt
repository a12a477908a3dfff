/*
 * Records a newly chosen area and country in Preferences, first copying the current area id,
 * address, location and address id into their "previous" or "last" slots. It returns true when the
 * stored country differs from the given one. In that case it also empties the stored cart through
 * CartManager.
 */
package com.lanrevan.dabdoob.core.preferences

import com.lanrevan.dabdoob.core.entity.AreasItem
import com.lanrevan.dabdoob.core.entity.BasketCart
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.entity.Location

object AreaManager {
    fun handleArea(areas: AreasItem, country: Country): Boolean {
        var change = false
        Preferences.instance?.area = areas
        // This read of AREA_ID must come before the write below; in the other order the new id
        // would also be saved as the previous one.
        Preferences.instance?.setPrefsString(
            Preferences.PREVIOUS_AREA_ID,
            Preferences.instance?.getPrefsString(Preferences.AREA_ID)
        )

        Preferences.instance?.setPrefsString(
            Preferences.AREA_ID,
            areas.id.toString()
        )

        Preferences.instance?.lastAddress = Preferences.instance?.address
        // The address is "parentName,name", so a null parentName with name "X" gives ",X".
        Preferences.instance?.address = (areas.parentName ?: "") + "," + areas.name

        Preferences.instance?.lastLocation = Preferences.instance?.location
        // When center is null the location is left as it was, so location and lastLocation end up
        // holding the same value.
        areas.center?.let {
            val locationObject = Location(
                it.lat,
                it.lng
            )
            Preferences.instance?.location = locationObject
        }

        Preferences.instance?.lastAddressId = Preferences.instance?.addressId
        // The old address id is kept in lastAddressId before being cleared, so no saved address id
        // is carried into the new area.
        Preferences.instance?.addressId = null
        Preferences.instance?.let {
            it.areaId = areas.id
            it.areaSlug = areas.slug
        }

        // This check runs before the country is stored below. If Preferences.instance or its
        // country is null, the left side is null, so the cart is emptied unless country.id is also
        // null. A null CartManager.instance skips the clear but still returns true.
        if (Preferences.instance?.country?.id != country.id) {
            // empty cart when change country
            CartManager.instance?.updateCart(
                BasketCart(ArrayList<LocalCart>())
            )
            change = true
        }

        Preferences.instance?.country = country
        return change
    }

}
