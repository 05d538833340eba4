/*
 * Stand-in for the AMap SDK's Marker: a point on the map with its decoded icon, title and
 * snippet. setPositionByPixels pins it to a screen point, so while the camera moves its position
 * is whatever lies under that point; setPosition puts it back on a fixed coordinate.
 */
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.amap.api.maps.AMap;

public class Marker {

    private final AMap map;
    private LatLng position;
    private Point pinned;
    final Bitmap icon;
    final String title;
    final String snippet;

    public Marker(AMap map, Context context, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.icon = options.icon == null ? null : options.icon.decode(context);
        this.title = options.title;
        this.snippet = options.snippet;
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
