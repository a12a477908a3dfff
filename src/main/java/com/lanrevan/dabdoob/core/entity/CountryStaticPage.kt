/*
 * Parcelable, so it fits in a Bundle; aboutUs, privacyPolicy and terms are required, and only
 * refundLink may be null.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CountryStaticPage(
    val aboutUs: String,
    val privacyPolicy: String,
    val terms: String,
    val refundLink: String?,
) : CoreReceivedModel, Parcelable
