// Stand-in for xUtils 2's BitmapUtils: display(view, uri) loads an image from an http(s) URL,
// an "assets/..." path or a file path into the view (the image of an ImageView, the background
// of any other view), through Universal Image Loader (initialised here with a default
// configuration when the app has not done it).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {

    private static final String ASSETS_PREFIX = "assets/";

    private final DisplayImageOptions options;

    public BitmapUtils(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        synchronized (BitmapUtils.class) {
            if (!loader.isInited()) {
                Context app = context.getApplicationContext();
                loader.init(ImageLoaderConfiguration.createDefault(app != null ? app : context));
            }
        }
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void display(final View container, String uri) {
        if (container instanceof ImageView) {
            ImageLoader.getInstance().displayImage(toLoaderUri(uri), (ImageView) container, options);
        } else if (container != null) {
            ImageLoader.getInstance().loadImage(toLoaderUri(uri), options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
                    }
                }
            });
        }
    }

    /** Turns the forms the code passes into the URI schemes the image loader reads. */
    static String toLoaderUri(String uri) {
        if (uri == null || uri.length() == 0) {
            return uri;
        }
        if (uri.startsWith(ASSETS_PREFIX)) {
            return "assets://" + uri.substring(ASSETS_PREFIX.length());
        }
        if (uri.startsWith("/")) {
            return "file://" + uri;
        }
        return uri;
    }
}
