/*
 * Stand-in for the AMap SDK's UiSettings: switches for the map's own controls. The stand-in map
 * draws no controls, so the switch is only kept.
 */
package com.amap.api.maps;

public class UiSettings {

    private boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
