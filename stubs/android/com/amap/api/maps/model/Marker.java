/*
 * Stand-in for the AMap SDK's Marker: a point on the map. setPositionByPixels pins it to a
 * screen point, so while the camera moves its position is whatever lies under that point;
 * setPosition puts it back on a fixed coordinate.
 */
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;

public class Marker {

    private final AMap map;
    private LatLng position;
    private Point pinned;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
    }

    public LatLng getPosition() {
        return pinned != null ? map.getProjection().fromScreenLocation(pinned) : position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        this.pinned = null;
    }

    public void setPositionByPixels(int x, int y) {
        this.pinned = new Point(x, y);
    }
}
