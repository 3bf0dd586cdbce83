/*
 * Application startup that registers crash reporting, initializes Fresco, creates the shared
 * MediaPlayer, prepares the 51Bells folder on external storage and turns on analytics with
 * uncaught-exception reporting.
 */
package com.syralio.thebells.base;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Environment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;

public    class BaseApplication extends Application  {

    /**
     * One player for the whole process, created in onCreate and reached statically.
     */
    public static MediaPlayer sMediaPlayer;

    public static  int   circletag;//当前

    public static  File mBaseFile;
    @Override
    public void onCreate() {

        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        Fresco.initialize(getApplicationContext());

        sMediaPlayer=new MediaPlayer();

        initCachepath();

        //数据统计
        TCAgent.LOG_ON = true;
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);
    }

    private void initCachepath() {
        File base = Environment.getExternalStorageDirectory();
         mBaseFile = new File(base, "51Bells");
            // A plain file that holds the folder's name is deleted first, so mkdir can create the
            // directory in its place.
            if (mBaseFile.isFile()) {
                mBaseFile.delete();
            }
            if (!mBaseFile.exists()) {
                mBaseFile.mkdir();
            }
    }


}
