/*
 * Stand-in for the AMap SDK's LocationSource: the app's provider of positions for the map's
 * own-location layer. The map calls activate() when the layer is enabled and deactivate() when it
 * is disabled; the source reports fixes to the listener it was given.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
