/*
 * Pairs a Country with an AreasItem; either one may be null on its own.
 */
package com.lanrevan.dabdoob.core.entity

data class DetectedCountryAndArea(
        val country: Country?,
        val area: AreasItem?
) : CoreReceivedModel
