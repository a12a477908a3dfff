package com.lanrevan.dabdoob.network.repository.repo

/**
 * Marks a repository interface.
 */
interface BaseRepo
