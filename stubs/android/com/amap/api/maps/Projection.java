/*
 * Stand-in for the AMap SDK's Projection: converts between coordinates and pixels of the map
 * view under its current camera (Web Mercator, 256dp tiles, camera target at the view centre).
 * It follows the camera, so one instance stays valid while the map moves.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera);
        double x = map.centerX() + (x(latLng.longitude) - x(camera.target.longitude)) * world;
        double y = map.centerY() + (y(latLng.latitude) - y(camera.target.latitude)) * world;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera);
        double x = x(camera.target.longitude) + (point.x - map.centerX()) / world;
        double y = y(camera.target.latitude) + (point.y - map.centerY()) / world;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, x * 360 - 180);
    }

    private double worldSize(CameraPosition camera) {
        return 256 * map.density() * Math.pow(2, camera.zoom);
    }

    /** Longitude as a fraction of the world's width. */
    private static double x(double lng) {
        return (lng + 180) / 360;
    }

    /** Latitude as a fraction of the world's height, from the top. */
    private static double y(double lat) {
        double r = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
    }
}
