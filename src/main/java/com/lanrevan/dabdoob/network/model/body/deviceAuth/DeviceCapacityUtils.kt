package com.lanrevan.dabdoob.network.model.body.deviceAuth

/** What the device can do, reported along with its identity. */
class DeviceCapacityUtils
