package com.lanrevan.dabdoob.core.entity

import com.google.gson.annotations.SerializedName as c_2

/**
 * The default allows construction without arguments, leaving userId null.
 */
data class OldAuthResponse(@c_2("user_id") var userId: String? = null)
