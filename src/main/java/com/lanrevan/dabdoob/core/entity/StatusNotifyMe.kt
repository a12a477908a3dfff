/*
 * Received pair of a nullable willNotify flag and a non-null available flag.
 */
package com.lanrevan.dabdoob.core.entity

data class StatusNotifyMe(val willNotify: Boolean?, val available: Boolean): CoreReceivedModel
