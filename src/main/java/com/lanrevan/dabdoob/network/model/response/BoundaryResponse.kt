/*
 * Network model of a named region with optional slug, outline points and center, plus a parent,
 * turned into a core Boundary.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.Boundary
import com.lanrevan.dabdoob.core.entity.Location
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.LocationDto

data class BoundaryResponse(
    val slug: String?,
    val boundary: List<LocationDto>?,
    val name: String,
    val parent: Parent,
    val center: LocationDto?
):MappableDTO<Boundary> {
    data class Parent(
        val name: String,
        val id: Int
    )

    /**
     * A null boundary list becomes an empty ArrayList, and only the parent's name is kept while
     * its id is dropped.
     */
    override fun map(): Boundary =
        Boundary(slug, ArrayList<Location>(boundary?.map{it.map()}?: emptyList()), name, parent.name,center?.map())
}
