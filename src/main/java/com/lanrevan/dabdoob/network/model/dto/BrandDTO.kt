/*
 * Maps a brand's id, name and slug one to one into a Brand, by position.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Brand
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class BrandDTO(
    val id: Int,
    val name: String,
    val slug: String
) : MappableDTO<Brand> {
    override fun map(): Brand = Brand(id, name, slug)
}
