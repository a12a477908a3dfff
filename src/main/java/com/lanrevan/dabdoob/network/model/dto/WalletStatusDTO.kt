/*
 * Describes how a wallet status is shown, with a title, icon resource, color and background, and
 * copies these into the core WalletStatus entity.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.wallet.WalletStatus
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

data class WalletStatusDTO(
    val title: String?,
    @field:SerializedName("resource_icon") val resourceIcon: String? = null,
    val color: String? = null,
    @field:SerializedName("background") val background: String? = null
) : MappableDTO<WalletStatus> {

    override fun map(): WalletStatus {
        // Arguments are positional in declared order; every field is nullable, so a status with
        // none of these keys maps to four nulls.
        return WalletStatus(title, resourceIcon, color, background)
    }
}
