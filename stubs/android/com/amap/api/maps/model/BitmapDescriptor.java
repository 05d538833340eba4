/*
 * Stand-in for the AMap SDK's BitmapDescriptor: a marker icon taken from a drawable/mipmap
 * resource. The bitmap is decoded when the marker is put on a map, which supplies the context.
 */
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDescriptor {

    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    /** Null when the resource is not a bitmap; the marker then has the default look. */
    Bitmap decode(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
