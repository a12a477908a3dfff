package com.lanrevan.dabdoob.network.model.body.deviceAuth

import com.lanrevan.dabdoob.core.preferences.Preferences

/** The device's identity for the shop, kept in the app's preferences. */
class UUIDUtils(val preferences: Preferences)
