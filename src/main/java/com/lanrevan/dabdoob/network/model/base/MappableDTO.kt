package com.lanrevan.dabdoob.network.model.base

/**
 * A received DTO that maps itself into the app model T.
 */
interface MappableDTO<T> {
    fun map(): T
}
