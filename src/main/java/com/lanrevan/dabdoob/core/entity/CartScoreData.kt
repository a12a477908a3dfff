/*
 * Models the cart's free-delivery progress as one of two states, locked or unlocked. Each state
 * carries the unlock amount and gets its title and description from StringProvider each time they
 * are read.
 */
package com.lanrevan.dabdoob.core.entity

import com.lanrevan.dabdoob.core.provider.StringProvider

sealed class CartScoreData {
    abstract val unlockAmount: Float
    abstract val title: String
    abstract val description: String

    data class FreeDeliveryLocked(val remainingAmount: String, override val unlockAmount: Float) : CartScoreData() {
        override val title
            get() = StringProvider.cartScoreFreeDelivery

        /**
         * This is rebuilt on every read. The remainingAmount string is inserted into the text as
         * given and is not formatted here.
         */
        override val description: String
            get() = StringProvider.cartScoreDescriptionLocked(remainingAmount)
    }

    /**
     * The unlocked state has no remaining amount, so its description is fixed text.
     */
    data class FreeDeliveryUnlocked(override val unlockAmount: Float) : CartScoreData() {
        override val title
            get() = StringProvider.cartScoreFreeDeliveryUnlocked

        override val description: String
            get() = StringProvider.cartScoreDescriptionUnlocked
    }
}
