/*
 * Stand-in for lib_zxing's CaptureFragment, the camera scanning screen. There is no camera: the
 * fragment shows the layout named in its arguments (CodeUtils.LAYOUT_ID; a plain black view
 * otherwise), and what it would see is handed to it. decode(String) reports a scanned text to
 * the AnalyzeCallback; decode(Bitmap) reads a code from a picture with zxing and reports the text
 * or the failure.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class CaptureFragment extends Fragment {

    private CodeUtils.AnalyzeCallback analyzeCallback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && args.containsKey(CodeUtils.LAYOUT_ID)) {
            return inflater.inflate(args.getInt(CodeUtils.LAYOUT_ID), container, false);
        }
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        return view;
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
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
        } catch (NotFoundException e) {
            result = null;
        }
        if (analyzeCallback == null) {
            return;
        }
        if (result != null) {
            analyzeCallback.onAnalyzeSuccess(picture, result.getText());
        } else {
            analyzeCallback.onAnalyzeFailed();
        }
    }
}
