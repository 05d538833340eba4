/*
 * Stand-in for the AMap location SDK's AMapLocationClientOption: the interval between fixes
 * (2000 ms by default) and whether to stop after the first fix. The stand-in client has one way
 * of locating, so the mode is not kept.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    long interval = 2000;
    boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    /** The SDK's own spelling. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
