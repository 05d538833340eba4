/*
 * Stand-in for the AMap search SDK's GeocodeResult (address to coordinates). The app never
 * searches that way; the type only appears in the listener interface.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
