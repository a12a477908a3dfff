/*
 * Pairs a token with an optional User and a newUser flag as a CoreReceivedModel.
 */
package com.lanrevan.dabdoob.core.entity

data class Auth(
  val token: String,
  val user: User?,
  val newUser: Boolean,
) : CoreReceivedModel
