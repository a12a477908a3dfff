/*
 * Received status with optional background color, title and color strings.
 */
package com.lanrevan.dabdoob.core.entity

data class Status(val backgroundColor: String?,val title: String?,val color: String?): CoreReceivedModel
