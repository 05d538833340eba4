/*
 * Stand-in for PictureSelector's PictureSelectionModel, the option chain after openGallery.
 * forResult starts the system picker for images (several at once when more than one may be
 * chosen in multiple mode) and keeps these options for PictureSelector.obtainMultipleResult.
 * The options of the library's own gallery and crop screens (theme, columns, preview, camera
 * button, sounds, crop frame...) have no counterpart in the system picker and are ignored.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PictureSelectionModel {

    private static final int MULTIPLE = 2;

    private Activity activity;
    final Context context;
    private final int mimeType;
    private int selectionMode = MULTIPLE;
    int maxSelectNum = 9;
    boolean enableCrop;
    int aspectRatioX;
    int aspectRatioY;
    int cropCompressQuality = 90;
    boolean compress;
    int compressMaxKB;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.mimeType = mimeType;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        this.aspectRatioX = x;
        this.aspectRatioY = y;
        return this;
    }

    public PictureSelectionModel cropCompressQuality(int quality) {
        this.cropCompressQuality = quality;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel compressMaxKB(int kb) {
        this.compressMaxKB = kb;
        return this;
    }

    public PictureSelectionModel theme(int styleRes) {
        return this;
    }

    /**
     * This is ignored, so fewer pictures may come back. The library's gallery does not finish
     * below this minimum.
     */
    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean preview) {
        return this;
    }

    public PictureSelectionModel compressGrade(int grade) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        return this;
    }

    public PictureSelectionModel compressMode(int mode) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hide) {
        return this;
    }

    public PictureSelectionModel isGif(boolean gif) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enabled) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circle) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean sound) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean eggs) {
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean enabled) {
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean enabled) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // A mimeType other than 1 lets the picker offer any file, where the library's gallery
        // shows only the asked media type.
        intent.setType(mimeType == 1 ? "image/*" : "*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The system picker caps no count. Extras past maxSelectNum are dropped in
        // obtainMultipleResult, while the library's gallery stops at the maximum.
        if (selectionMode == MULTIPLE && maxSelectNum > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Activity starter = activity;
        // The options outlive the screen; the screen itself is not kept.
        activity = null;
        PictureSelector.lastSelection = this;
        starter.startActivityForResult(intent, requestCode);
    }
}
