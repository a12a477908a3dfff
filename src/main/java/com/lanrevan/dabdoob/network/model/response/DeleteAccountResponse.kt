package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.DeleteAccountDto
import com.google.gson.annotations.SerializedName as c_2

data class DeleteAccountResponse(
    @c_2("access_type")
    var accessType: String?,
    @c_2("access_token")
    var accessToken: String?
) : MappableDTO<DeleteAccountDto> {
    override fun map(): DeleteAccountDto {
        // Both values are passed by position in DeleteAccountDto's parameter order; nulls carry
        // through unchanged.
        return DeleteAccountDto(
            accessType,
            accessToken
        )
    }
}
