package com.lanrevan.dabdoob.core.entity

/**
 * Marks the app's own models, the ones that DTOs map received data into.
 */
interface CoreReceivedModel
