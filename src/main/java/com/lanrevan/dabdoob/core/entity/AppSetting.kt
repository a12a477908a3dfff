/*
 * Carries three non-null Boolean feature flags as a CoreReceivedModel.
 */
package com.lanrevan.dabdoob.core.entity

data class AppSetting(
    val orderByPhoneStatus: Boolean,
    val referral: Boolean,
    val activeOrderEnabled: Boolean,
) : CoreReceivedModel
