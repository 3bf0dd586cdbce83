// Stand-in for the Mob tools' R helper: getCachePath gives a writable folder (created under the
// app's cache folder, with a subfolder per category when one is given), ending in a separator.
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public final class R {

    private R() {
    }

    public static String getCachePath(Context context, String category) {
        File dir = new File(context.getCacheDir(), "mob");
        if (category != null && category.length() > 0) {
            dir = new File(dir, category);
        }
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
