package com.amap.api.maps.model;

/**
 * Stand-in for the AMap SDK's MyLocationStyle: the look of the map's own-location layer. The
 * stand-in map draws nothing, so the default style carries no settings.
 */
public class MyLocationStyle {
}
