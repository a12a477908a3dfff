/*
 * Carries a received cart: its lines, reported problems and optional related SKUs.
 */
package com.lanrevan.dabdoob.core.entity

data class Cart(
    val cart: List<LocalCart>,
    val problems: List<ProblemsItem>,
    val relatedSku: List<LocalCart>?
): CoreReceivedModel
