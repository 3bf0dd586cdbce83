/*
 * Shrinks a bitmap in two stages: first in pixels, by decoding its JPEG form with a power-of-two
 * sample size, then in bytes, by re-encoding at falling JPEG quality.
 */
package com.syralio.thebells.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Bitmap size reduction.
 */
public class BitmapUtils {

    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;
    private static final int MAX_BYTES = 100 * 1024;

    /**
     * Scales the image down to at most 480x800 (by a power of two) and lowers the JPEG quality
     * until it takes at most 100 KB; returns the decoded result.
     */
    public static Bitmap comp(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode reads the size without allocating pixels; the image is encoded
        // first because these options work on encoded data.
        BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size(), options);
        int sample = 1;
        // For 1920x1080, a sample of 2 gives 960 wide and 4 gives 480x270, so the sample is 4.
        while (options.outWidth / sample > MAX_WIDTH || options.outHeight / sample > MAX_HEIGHT) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap scaled = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()), null, options);
        if (scaled == null) {
            return image;
        }
        int quality = 100;
        out.reset();
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality falls by 10 each round and stops at 10, even if the size is still above 100 KB.
        while (out.size() > MAX_BYTES && quality > 10) {
            quality -= 10;
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        Bitmap result = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
        return result == null ? scaled : result;
    }
}
