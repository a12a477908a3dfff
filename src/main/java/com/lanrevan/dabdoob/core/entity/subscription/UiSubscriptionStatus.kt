/*
 * Holds one non-null flag that says whether a subscription is enabled.
 */
package com.lanrevan.dabdoob.core.entity.subscription

import com.lanrevan.dabdoob.core.entity.CoreReceivedModel

data class UiSubscriptionStatus(
    val enabled: Boolean
) : CoreReceivedModel
