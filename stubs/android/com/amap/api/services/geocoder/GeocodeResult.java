package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK's GeocodeResult (address to coordinates). The app never
 * searches that way; the type only appears in the listener interface.
 */
public class GeocodeResult {
}
