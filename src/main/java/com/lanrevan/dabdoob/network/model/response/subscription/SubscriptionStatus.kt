/*
 * Gson fills a status holding one enabled flag. map copies the flag unchanged into a
 * UiSubscriptionStatus, and both subscription responses call it for their email field.
 */
package com.lanrevan.dabdoob.network.model.response.subscription

import com.lanrevan.dabdoob.core.entity.subscription.UiSubscriptionStatus
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

data class SubscriptionStatus(
  @SerializedName("enabled")
  val enabled: Boolean,
) : MappableDTO<UiSubscriptionStatus> {

  override fun map(): UiSubscriptionStatus {
    return UiSubscriptionStatus(
      enabled = enabled
    )
  }
}
