/*
 * Gson target for a user_id field; userId stays null when the key is absent.
 */
package com.lanrevan.dabdoob.core.entity

import com.google.gson.annotations.SerializedName

data class OldAuthResponse(@SerializedName("user_id") var userId: String? = null)
