/*
 * Holds a target's id, name, slug and type from the network and copies them into the core Target
 * entity.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Target
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class TargetDTO(
    val id: Int,
    val name: String,
    val slug: String,
    val type: String
) : MappableDTO<Target> {
    override fun map(): Target {
        // Positional arguments: name, slug and type are all Strings, so a reordered constructor
        // would swap them without a compile error.
        return Target(id, name, slug, type)
    }
}
