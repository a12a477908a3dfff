/*
 * Has the same shape as UiSubscription, one email status, but is a separate type.
 */
package com.lanrevan.dabdoob.core.entity.subscription

import com.lanrevan.dabdoob.core.entity.CoreReceivedModel

data class UiUpdateSubscription(
    val email: UiSubscriptionStatus
) : CoreReceivedModel
