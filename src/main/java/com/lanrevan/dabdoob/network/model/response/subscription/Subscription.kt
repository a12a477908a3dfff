/*
 * Gson fills a subscription response with one email status, and map turns it into a UiSubscription
 * by calling SubscriptionStatus.map for that status.
 */
package com.lanrevan.dabdoob.network.model.response.subscription

import com.lanrevan.dabdoob.core.entity.subscription.UiSubscription
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

data class Subscription(
  @SerializedName("email")
  val email: SubscriptionStatus,
) : MappableDTO<UiSubscription> {

  override fun map(): UiSubscription {
    return UiSubscription(
      email = email.map()
    )
  }
}
