package com.lanrevan.dabdoob.network.model.body.deviceAuth

/** The body of POST device/auth. */
class DeviceAuthRequestDTO
