/*
 * compressa walks the picked photos in order and passes each to compress. compress reads the
 * picture's size without decoding pixels, decodes it at a power-of-two sample that keeps the
 * longest side at MAX_SIDE or above, scales the rest of the way with a Matrix and writes a JPEG at
 * QUALITY. For example, 4000×3000 decodes with sample 2 to 2000×1500 and then scales by 0.64 to
 * 1280×960; an 800×600 picture keeps its size and is only re-encoded.
 */
package com.ralrito.HXBTeacherEducation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shrinks picked pictures before they are uploaded.
 */
public class PicCompressUpload {

    /** Longest side of a compressed picture, in pixels. */
    static final int MAX_SIDE = 1280;
    /**
     * JPEG quality on the 0..100 scale.
     */
    static final int QUALITY = 80;

    /**
     * A copy of each picture as a JPEG of at most MAX_SIDE pixels a side, in the cache
     * folder, in the same order. A picture that can't be read stays as it was.
     */
    public static List<PhotoInfo> compressa(List<PhotoInfo> photos, Context context) {
        List<PhotoInfo> result = new ArrayList<PhotoInfo>();
        File dir = new File(context.getCacheDir(), "compressed");
        dir.mkdirs();
        for (int i = 0; i < photos.size(); i++) {
            PhotoInfo photo = photos.get(i);
            // The index keeps the names distinct when several pictures are written within the same
            // millisecond.
            File out = new File(dir, System.currentTimeMillis() + "_" + i + ".jpg");
            if (compress(photo.getPhotoPath(), out)) {
                // Only the path is set on the new PhotoInfo.
                PhotoInfo copy = new PhotoInfo();
                copy.setPhotoPath(out.getAbsolutePath());
                result.add(copy);
            } else {
                result.add(photo);
            }
        }
        return result;
    }

    private static boolean compress(String path, File out) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        // With inJustDecodeBounds the decode returns no bitmap but fills in the size. A missing or
        // undecodable file leaves a width or height of zero or below, so the original photo is
        // kept.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        int sample = 1;
        // The sample doubles only while the next halving still leaves the longest side at least
        // MAX_SIDE, so sampling alone never takes a large picture below the target before the
        // exact scale.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            return false;
        }
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        // A scale of 1 or more is skipped, so small pictures are never enlarged.
        if (scale < 1) {
            matrix.postScale(scale, scale);
        }
        Bitmap shrunk = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            return shrunk.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
        } catch (IOException e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
