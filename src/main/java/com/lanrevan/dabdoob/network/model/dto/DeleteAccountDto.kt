/*
 * Holds an access type and a token, both nullable and mutable, as a CoreReceivedModel.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.CoreReceivedModel

data class DeleteAccountDto (
    var accessType: String?,
    var accessToken: String?
): CoreReceivedModel
