/*
 * Stand-in for the AMap location SDK's AMapLocationClientOption: the mode, the interval between
 * fixes (2000 ms by default) and whether to stop after the first fix.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000;
    boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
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
