/*
 * Pairs a nullable id with a nullable title, both reassignable after creation.
 */
package com.lanrevan.dabdoob.core.entity

data class IdTitle(
    var id: String?,
    var title: String?
) : CoreReceivedModel
