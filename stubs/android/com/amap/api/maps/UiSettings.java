/*
 * Stand-in for the AMap SDK's UiSettings: switches for the map's own controls. The stand-in map
 * draws no controls, so the switch changes nothing.
 */
package com.amap.api.maps;

public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
