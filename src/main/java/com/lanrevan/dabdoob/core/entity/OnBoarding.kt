/*
 * Pairs a title and description with an optional icon file, which may be null.
 */
package com.lanrevan.dabdoob.core.entity

import java.io.File

data class OnBoarding(
    val title: String,
    val desc: String,
    val icon: File?
) {
}
