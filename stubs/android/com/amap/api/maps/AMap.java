/*
 * Stand-in for the AMap SDK's AMap, the controller of a map view. It draws nothing but keeps the
 * camera (starting over Beijing at zoom 10, like the SDK) and the markers. Camera changes are
 * reported to the OnCameraChangeListener on the main thread, and only when the camera really
 * changed; animateCamera reaches its target after the given duration unless another move or a
 * touch cancels it. Dragging the view pans the camera; a tap on a marker reports it. Enabling
 * the own-location layer activates the LocationSource; its fixes are not drawn, and neither are
 * info windows, so the location style and the info-window listener are not kept.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    private static final float MARKER_HIT_DP = 24;

    private final TextureMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final Projection projection = new Projection(this);
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);

    private OnCameraChangeListener cameraChangeListener;
    private OnMapTouchListener mapTouchListener;
    private OnMarkerClickListener markerClickListener;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
        }
    };

    private Runnable animation;
    private CancelableCallback animationCallback;

    private float downX, downY, lastX, lastY;
    private boolean dragged;

    AMap(TextureMapView view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        setCamera(update.apply(camera), true);
    }

    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        cancelAnimation();
        final CameraPosition target = update.apply(camera);
        animation = new Runnable() {
            @Override
            public void run() {
                animation = null;
                animationCallback = null;
                setCamera(target, true);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        animationCallback = callback;
        // The camera jumps to the target in one step when the delay ends, unlike the SDK, which
        // moves the map gradually over the duration.
        handler.postDelayed(animation, target.equals(camera) ? 0 : durationMs);
    }

    public Projection getProjection() {
        return projection;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        this.locationSource = source;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(myLocationListener);
            } else {
                locationSource.deactivate();
            }
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.mapTouchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    float centerX() {
        return view.getWidth() / 2f;
    }

    float centerY() {
        return view.getHeight() / 2f;
    }

    float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    void restoreCamera(CameraPosition saved) {
        camera = saved;
    }

    /** Stops pending animations and callbacks when the view is destroyed. */
    void destroy() {
        handler.removeCallbacksAndMessages(null);
        animation = null;
        animationCallback = null;
        markers.clear();
    }

    /** A touch on the map view: reported to the listener, then a drag pans and a tap hits markers. */
    boolean onTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        // Only one-finger drags and taps are handled, so a pinch or a second finger neither zooms
        // nor rotates the camera, as such gestures do in the SDK.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelAnimation();
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float slop = 8 * density();
                if (!dragged && Math.hypot(event.getX() - downX, event.getY() - downY) < slop) {
                    break;
                }
                dragged = true;
                // The point that was under the finger stays under it: the centre moves the other way.
                Point centre = new Point(Math.round(centerX() - (event.getX() - lastX)), Math.round(centerY() - (event.getY() - lastY)));
                lastX = event.getX();
                lastY = event.getY();
                setCamera(new CameraPosition(projection.fromScreenLocation(centre), camera.zoom, camera.tilt, camera.bearing), false);
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    notifyCamera(camera, true);
                } else {
                    tapMarker(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void tapMarker(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= MARKER_HIT_DP * density()) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
    }

    private void cancelAnimation() {
        if (animation != null) {
            handler.removeCallbacks(animation);
            animation = null;
            CancelableCallback callback = animationCallback;
            animationCallback = null;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    private void setCamera(CameraPosition position, boolean finished) {
        if (position.equals(camera)) {
            return;
        }
        camera = position;
        notifyCamera(position, finished);
    }

    private void notifyCamera(final CameraPosition position, final boolean finished) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                    if (finished) {
                        cameraChangeListener.onCameraChangeFinish(position);
                    }
                }
            }
        });
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}
