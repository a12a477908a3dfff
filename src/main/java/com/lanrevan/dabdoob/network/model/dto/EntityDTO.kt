/*
 * Carries an entity's id, name, slug and type and converts them into the core Entity through map.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Entity
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class EntityDTO(
    val id: Int,
    val name: String?,
    val slug: String?,
    val type: String
) : MappableDTO<Entity> {
    override fun map(): Entity {
        return Entity(id = id, name = name, slug = slug, type = type)
    }
}
