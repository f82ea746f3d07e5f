/*
 * Computes the haversine great-circle distance in metres between two map coordinates, treating the
 * earth as a sphere.
 */
package com.evmero.hband.util;

import com.amap.api.maps.model.LatLng;

/** Distances between map points. */
public class GPSConverterUtils {

    private static final double EARTH_RADIUS_METRES = 6371000;

    /** Great-circle (haversine) distance in metres. */
    public static double calcGpsDistance(LatLng from, LatLng to) {
        double dLat = Math.toRadians(to.latitude - from.latitude);
        double dLon = Math.toRadians(to.longitude - from.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(from.latitude))
                * Math.cos(Math.toRadians(to.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Math.min stops rounding from pushing sqrt(a) above 1, where asin would return NaN for
        // nearly antipodal points.
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
