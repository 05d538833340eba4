/*
 * Stand-in for the AMap SDK's BitmapDescriptor: a marker icon. The stand-in map draws no
 * markers, so it carries nothing.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
