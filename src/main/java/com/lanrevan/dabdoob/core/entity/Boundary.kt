/*
 * Describes a named area by its outline points, parent name and optional centre.
 */
package com.lanrevan.dabdoob.core.entity

data class Boundary(
    val slug: String?,
    val boundary: List<Location>,
    val name: String,
    val parentName: String,
    val center: Location?
): CoreReceivedModel
