/*
 * Stand-in for the AMap SDK's MyLocationStyle: the look of the map's own-location layer. The
 * stand-in map draws nothing, so the default style carries no settings.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {
}
