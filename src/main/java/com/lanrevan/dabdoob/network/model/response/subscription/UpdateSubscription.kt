/*
 * Gson fills the response to a subscription update with an email status, shaped like Subscription.
 * map produces a UiUpdateSubscription by mapping that status.
 */
package com.lanrevan.dabdoob.network.model.response.subscription

import com.lanrevan.dabdoob.core.entity.subscription.UiUpdateSubscription
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

data class UpdateSubscription(
  @SerializedName("email")
  val email: SubscriptionStatus,
) : MappableDTO<UiUpdateSubscription> {

  override fun map(): UiUpdateSubscription {
    return UiUpdateSubscription(
      email = email.map()
    )
  }
}
