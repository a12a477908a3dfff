/*
 * Wraps a tag received from the network and turns it into the core Tag entity.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Tag
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class TagDto(
    val name: String,
    val id: Int
) : MappableDTO<Tag> {

    override fun map(): Tag {
        // The name field becomes the entity's title, and id passes through unchanged.
        return Tag(
            title = name,
            id = id
        )
    }
}
