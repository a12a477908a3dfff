/*
 * Pairs the orderByPhoneStatus flag with a list of AddressFields, and is not Parcelable.
 */
package com.lanrevan.dabdoob.core.entity.address_fields

import com.lanrevan.dabdoob.core.entity.CoreReceivedModel

data class AddressListDynamic(
    val orderByPhoneStatus:Boolean?,
    val items:List<AddressFields>
):CoreReceivedModel
