/*
 * Carries the email subscription status as one non-null UiSubscriptionStatus.
 */
package com.lanrevan.dabdoob.core.entity.subscription

import com.lanrevan.dabdoob.core.entity.CoreReceivedModel

data class UiSubscription(
    val email: UiSubscriptionStatus
) : CoreReceivedModel
