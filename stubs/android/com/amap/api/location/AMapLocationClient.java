/*
 * Stand-in for the AMap location SDK's AMapLocationClient. After startLocation it reports on
 * the main thread a position taken from the system property {@code amap.location} ("lat,lng",
 * default 22.543,114.058, Shenzhen), with the address of the nearest region of the stand-in
 * geocoder; then again every interval unless the option asks for one fix only. Without a
 * location permission it reports error 12, and with an unreadable setting error 4.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.amap.api.services.geocoder.RegeocodeAddress;

public class AMapLocationClient {

    private static final String LOCATION_PROPERTY = "amap.location";
    private static final String DEFAULT_LOCATION = "22.543,114.058";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = locate();
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            if (!option.onceLocation) {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new AMapLocation(12, "缺少定位权限");
        }
        String setting = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION);
        String[] parts = setting.split(",");
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            return new AMapLocation(lat, lng, RegeocodeAddress.nearest(lat, lng).getFormatAddress());
        } catch (RuntimeException e) {
            return new AMapLocation(4, "定位失败，无法读取位置: " + setting);
        }
    }
}
