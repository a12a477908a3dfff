/*
 * Models a received checkout as an optional action and an optional order, both null by default.
 */
package com.lanrevan.dabdoob.core.entity

data class Checkout(
    var action: Action? = null,
    var order: Order? = null
) : CoreReceivedModel {

    /**
     * Only id and code must be non-null; paymentMethod and date may be absent.
     */
    data class Order(
        val id: String,
        val code: String,
        val paymentMethod: String?,
        val date: String?
    ): CoreReceivedModel

    data class Action(
        var type: String? = null,
        var url: String? = null,
    ): CoreReceivedModel
}
