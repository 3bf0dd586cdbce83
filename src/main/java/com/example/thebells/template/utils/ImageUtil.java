/*
 * Downloads the image at a URL through the shared ImageLoader and writes it as a PNG into the
 * app's private files directory. The broadcast goes out only after that write succeeds, so
 * receivers can then read the new file with getBitmap. The two public methods meet only through
 * the file name they both use.
 */
package com.example.thebells.template.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The user's avatar: loadImg fetches it and keeps it in the app's files under the name
 * "userHead", then tells the screens with the broadcast "com.ring.userinfo"; getBitmap reads a
 * kept image back (null when there is none).
 */
public class ImageUtil {

    /**
     * File name under getFilesDir() that loadImg writes and callers pass to getBitmap.
     */
    public static final String USER_HEAD = "userHead";

    public static void loadImg(final Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The listener runs after the download finishes, so it keeps the application context
        // rather than the caller's, which may be gone by then.
        final Context appContext = context.getApplicationContext();
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap or a failed write sends no broadcast.
                if (loadedImage != null && saveBitmap(USER_HEAD, loadedImage, appContext)) {
                    Intent intent = new Intent();
                    intent.setAction("com.ring.userinfo");
                    appContext.sendBroadcast(intent);
                }
            }
        });
    }

    public static Bitmap getBitmap(String name, Context context) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    private static boolean saveBitmap(String name, Bitmap bitmap, Context context) {
        FileOutputStream out = null;
        try {
            // Opening the stream replaces any earlier file of the same name.
            out = new FileOutputStream(new File(context.getFilesDir(), name));
            // Returns compress's own result. PNG is lossless, so the quality value 100 has no
            // effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
