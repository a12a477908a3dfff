/*
 * Carries the sync payload parsed by Gson and turns it into the core Sync entity. Nested
 * countries, area and app settings are mapped, while user and referral are handed over as their
 * network models.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.Sync
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.AreaItemDTO
import com.lanrevan.dabdoob.network.model.dto.sync.AppSettingDto
import com.google.gson.annotations.SerializedName

data class SyncResponse(
    val countries: List<CountryResponse>?,
    val area: AreaItemDTO?,
    @SerializedName("app_settings") val appSetting: AppSettingDto,
    @SerializedName("count_unseen_notification") val unSeenNotifications: Int,
    @SerializedName("user") val user: SyncUser?,
    @SerializedName("referral") val referral: ReferralResponse?,
    @SerializedName("active_order_tracker") val activeOrderEnabled: Boolean,
) : MappableDTO<Sync> {
    override fun map(): Sync {
        // Arguments are positional and must follow the Sync constructor order. A null countries
        // list or area stays null instead of becoming empty, and appSetting, declared non-null, is
        // mapped directly.
        return Sync(
            countries?.map { it.map() },
            area?.map(),
            appSetting.map(),
            user,
            referral,
            unSeenNotifications,
            activeOrderEnabled
        )
    }
}
