package geometry

import com.google.android.gms.maps.model.LatLng
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Small spherical helpers for map points: polygon containment and the distance from a point to a
 * segment, in meters.
 */
object GeoMath {
    private const val EARTH_RADIUS = 6371009.0

    /**
     * Ray casting over the polygon's vertices, treated as a closed ring. A null or empty polygon
     * contains nothing. geodesic is accepted for the callers; the edges are taken as straight in
     * the lat/lng plane, which is close enough at the size of a delivery area.
     */
    @Suppress("UNUSED_PARAMETER")
    fun isInside(point: LatLng, polygon: List<LatLng>?, geodesic: Boolean): Boolean {
        if (polygon.isNullOrEmpty()) return false
        var inside = false
        var j = polygon.size - 1
        for (i in polygon.indices) {
            val a = polygon[i]
            val b = polygon[j]
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude) &&
                point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude) /
                (b.latitude - a.latitude) + a.longitude
            ) {
                inside = !inside
            }
            j = i
        }
        return inside
    }

    /**
     * Distance in meters from p to the nearest point of the segment start-end.
     */
    fun distanceToSegment(p: LatLng, start: LatLng, end: LatLng): Double {
        if (start == end) return distance(p, start)
        val dx = end.latitude - start.latitude
        val dy = end.longitude - start.longitude
        val t = ((p.latitude - start.latitude) * dx + (p.longitude - start.longitude) * dy) /
            (dx * dx + dy * dy)
        return when {
            t <= 0.0 -> distance(p, start)
            t >= 1.0 -> distance(p, end)
            else -> distance(p, LatLng(start.latitude + t * dx, start.longitude + t * dy))
        }
    }

    /**
     * Great-circle (haversine) distance in meters.
     */
    fun distance(a: LatLng, b: LatLng): Double {
        val lat1 = Math.toRadians(a.latitude)
        val lat2 = Math.toRadians(b.latitude)
        val dLat = lat2 - lat1
        val dLng = Math.toRadians(b.longitude - a.longitude)
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * EARTH_RADIUS * asin(sqrt(h))
    }
}
