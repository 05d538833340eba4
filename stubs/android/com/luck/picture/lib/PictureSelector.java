/*
 * Stand-in for the PictureSelector library's entry point. openGallery(...)...forResult(code)
 * starts the system picker (see PictureSelectionModel); obtainMultipleResult turns the picker's
 * answer (one Uri or a ClipData of several, file:// or content://) into LocalMedia with local
 * file paths, copying content into the picker's cache folder, then crops each image to the
 * asked aspect ratio and/or re-encodes it as JPEG, as the last selection asked.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** The options of the selection started last; the picker's answer carries none. */
    static PictureSelectionModel lastSelection;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        PictureSelectionModel selection = lastSelection;
        if (data == null || selection == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (result.size() >= selection.maxSelectNum) {
                break;
            }
            try {
                LocalMedia media = new LocalMedia(toFile(selection.context, uri));
                String source = media.getPath();
                if (selection.enableCrop) {
                    String cut = crop(selection, source);
                    if (cut != null) {
                        media.setCut(true);
                        media.setCutPath(cut);
                        source = cut;
                    }
                }
                if (selection.compress) {
                    media.setCompressed(true);
                    media.setCompressPath(compress(selection, source));
                }
                result.add(media);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /** A file Uri gives its path; other content is copied into the cache folder. */
    private static String toFile(Context context, Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = newCacheFile(context, "pick");
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot read " + uri);
        }
        copy(in, new FileOutputStream(file));
        return file.getAbsolutePath();
    }

    /** The largest centred part of the image with the asked aspect ratio; null if not an image. */
    private static String crop(PictureSelectionModel selection, String path) throws IOException {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        if (selection.aspectRatioX > 0 && selection.aspectRatioY > 0) {
            if (w * selection.aspectRatioY > h * selection.aspectRatioX) {
                w = h * selection.aspectRatioX / selection.aspectRatioY;
            } else {
                h = w * selection.aspectRatioY / selection.aspectRatioX;
            }
        }
        Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        File file = newCacheFile(selection.context, "cut");
        OutputStream out = new FileOutputStream(file);
        try {
            cut.compress(Bitmap.CompressFormat.JPEG, selection.cropCompressQuality, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * A JPEG whose quality is lowered in steps until it fits compressMaxKB (when set); a file that
     * is not an image is copied unchanged.
     */
    private static String compress(PictureSelectionModel selection, String path) throws IOException {
        File file = newCacheFile(selection.context, "compress");
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            copy(new FileInputStream(path), new FileOutputStream(file));
            return file.getAbsolutePath();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (selection.compressMaxKB > 0 && bytes.size() > selection.compressMaxKB * 1024 && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    private static File newCacheFile(Context context, String kind) throws IOException {
        return File.createTempFile(kind + "_", ".jpg", PictureFileUtils.getDiskCacheDir(context));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
