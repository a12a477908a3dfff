/*
 * Bundles the data returned by a sync: countries, area, app settings, user, referral details,
 * unseen notification count and active-order flag.
 */
package com.lanrevan.dabdoob.core.entity

import com.lanrevan.dabdoob.network.model.response.ReferralResponse
import com.lanrevan.dabdoob.network.model.response.SyncUser

/**
 * Only appSetting and activeOrderEnabled are non-null; every other field may be absent.
 */
data class Sync(
    val countries: List<Country>?,
    val area: AreasItem?,
    val appSetting: AppSetting,
    val user: SyncUser?,
    val referralResponse: ReferralResponse?,
    val unSeenNotifications: Int?,
    val activeOrderEnabled: Boolean
)
    : CoreReceivedModel
