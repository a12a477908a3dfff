/*
 * Gson reads an access type and an access token into this class, and either may be null. map()
 * passes both unchanged, type first and then token, to DeleteAccountDto.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.DeleteAccountDto
import com.google.gson.annotations.SerializedName

data class DeleteAccountResponse(
    @SerializedName("access_type")
    var accessType: String?,
    @SerializedName("access_token")
    var accessToken: String?
) : MappableDTO<DeleteAccountDto> {
    override fun map(): DeleteAccountDto {
        return DeleteAccountDto(
            accessType,
            accessToken
        )
    }
}
