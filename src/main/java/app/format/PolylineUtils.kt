/*
 * Finds the point on a closed polyline nearest a given location. GeoMath measures the distance to
 * each segment, including the segment from the last vertex back to the first. The location is then
 * projected onto the nearest segment.
 */
package app.format

import com.google.android.gms.maps.model.LatLng
import geometry.GeoMath

object PolylineUtils {

    private fun projectOntoSegment(p: LatLng, start: LatLng, end: LatLng): LatLng {
        // Equal endpoints would make the denominator below zero.
        if (start == end) return start
        val pLat = Math.toRadians(p.latitude)
        val pLng = Math.toRadians(p.longitude)
        val aLat = Math.toRadians(start.latitude)
        val aLng = Math.toRadians(start.longitude)
        val bLat = Math.toRadians(end.latitude)
        val bLng = Math.toRadians(end.longitude)

        val dx = bLat - aLat
        val dy = bLng - aLng

        // Treats radian latitude and longitude as a flat plane; p halfway along the segment gives
        // t = 0.5, and t outside 0..1 is clamped to an endpoint.
        val t = ((pLat - aLat) * dx + (pLng - aLng) * dy) / (dx * dx + dy * dy)

        return when {
            t <= 0.0 -> start
            t >= 1.0 -> end
            else -> LatLng(
                start.latitude + t * (end.latitude - start.latitude),
                start.longitude + t * (end.longitude - start.longitude)
            )
        }
    }

    fun findNearestPoint(test: LatLng?, target: List<LatLng>?): LatLng? {
        // A null or empty list returns the test point unchanged.
        if (test == null || target == null) return test
        // -1 marks that no segment has been measured yet.
        var minDistanceInMeters = -1.0
        var result = test

        var nextIndex: Int
        for (index in target.indices) {
            nextIndex = index + 1
            // Wraps to vertex 0, closing the polygon.
            if (nextIndex >= target.size) {
                nextIndex = 0
            }
            val distanceInMeters =
                GeoMath.distanceToSegment(test, target[index], target[nextIndex])
            if (minDistanceInMeters == -1.0 || distanceInMeters < minDistanceInMeters) {
                minDistanceInMeters = distanceInMeters
                result = projectOntoSegment(test, target[index], target[nextIndex])
            }
        }

        return result
    }
}
