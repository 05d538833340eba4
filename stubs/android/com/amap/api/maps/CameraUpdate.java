/*
 * Stand-in for the AMap SDK's CameraUpdate: a change of the camera, made by CameraUpdateFactory.
 * It replaces the whole position, or only the target and/or the zoom (zoom kept within 3..20).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

    private final CameraPosition position;
    private final LatLng target;
    private final float zoom;

    CameraUpdate(CameraPosition position, LatLng target, float zoom) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition current) {
        if (position != null) {
            return position;
        }
        float z = Float.isNaN(zoom) ? current.zoom : Math.max(3f, Math.min(20f, zoom));
        return new CameraPosition(target != null ? target : current.target, z, current.tilt, current.bearing);
    }
}
