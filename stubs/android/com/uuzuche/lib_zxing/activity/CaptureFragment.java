/*
 * Stand-in for lib_zxing's CaptureFragment, the camera scanning screen. There is no camera: the
 * fragment shows the layout set by CodeUtils.setFragmentArgs, and what it would see is handed to
 * it: decode(String) reports a scanned text to the AnalyzeCallback; decode(Bitmap) reads a code
 * from a picture with zxing and reports the text or the failure.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class CaptureFragment extends Fragment {

    private CodeUtils.AnalyzeCallback analyzeCallback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt(CodeUtils.LAYOUT_ID), container, false);
    }

    /** A code with this text was scanned; the callback gets its QR picture and the text. */
    public void decode(String text) {
        if (analyzeCallback != null) {
            analyzeCallback.onAnalyzeSuccess(CodeUtils.createImage(text, 400, 400, null), text);
        }
    }

    /** The camera saw this picture: a code found in it is reported, else the failure. */
    public void decode(Bitmap picture) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        if (analyzeCallback == null) {
            return;
        }
        try {
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
            analyzeCallback.onAnalyzeSuccess(picture, text);
        } catch (NotFoundException e) {
            analyzeCallback.onAnalyzeFailed();
        }
    }
}
