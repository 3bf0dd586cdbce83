/*
 * Checks whether the plugin package is already installed in the plugin manager, and then either
 * launches it or offers to download and install it. The download path runs through mHandler by
 * message code: 11 starts the address request, 5 parses the download address and starts the
 * download thread, 7 opens the progress dialog, 8 updates it after each chunk, and 2 swaps to an
 * install spinner and installs the file on a worker thread. Success is only seen through the
 * PACKAGE_ADDED broadcast, which closes the dialog and launches the plugin. Failures go through
 * onLoadFailed, which finishes the activity. mDialog is shared by all these steps and is replaced
 * as each stage creates its own dialog.
 */
package com.example.thebells.template.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.thebells.MainActivity;
import com.syralio.thebells.http.HttpHelper;
import com.morgoo.droidplugin.pm.PluginManager;
import com.morgoo.helper.compat.PackageManagerCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_Plugin extends Activity implements ServiceConnection {

    /**
     * Holds whichever dialog is current: first the download progress bar created by message 7,
     * then the install spinner created by message 2. It stays null until message 7 is handled, and
     * message 5 tests exactly that before starting a download.
     */
    private ProgressDialog mDialog;
    private MyBroadCast mBroadCast;
    private String TAG = Act_Plugin.class.getSimpleName();
    /**
     * Package name compared against each newly added plugin and used to build the launch intent.
     * If the downloaded APK carries a different package, the broadcast is ignored and the install
     * spinner stays up.
     */
    String name = "com.wcl.expressionhouse";
    private String paramsUrl = "http://api.plugins.example/w/getPlugIn/2/1.do";
    /**
     * This is the same location downApk writes to, and installPackage reads from this path, so
     * both must name the same file.
     */
    private String filePath=new File(Environment.getExternalStorageDirectory() + "/meijieer55Cache/",
            "51表情屋.apk").getAbsolutePath();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.initSystemBar(this);
        initView();
        initData();
    }

    private void initView() {

    }

    private void initData() {
        //动态注册广播接收者
        mBroadCast = new MyBroadCast();
        IntentFilter filter = new IntentFilter();
        // Only plugin-manager add and remove broadcasts whose data URI uses the package scheme
        // reach the receiver. An intent with no data, or with another scheme, does not match this
        // filter.
        filter.addAction("com.morgoo.doirplugin.PACKAGE_ADDED");
        filter.addAction("com.morgoo.doirplugin.PACKAGE_REMOVED");
        filter.addDataScheme("package");
        registerReceiver(mBroadCast, filter);

        //手动设置连接
        if (!PluginManager.getInstance().isConnected()) {
            PluginManager.getInstance().addServiceConnection(this);
        }
        try {
            //获取所有的安装的插件
            List<PackageInfo> infos=PluginManager.getInstance().getInstalledPackages(0);
            // There are three outcomes. A null list only shows a toast and leaves the screen open.
            // An empty list asks whether to download. Any installed plugin skips straight to
            // launching.
            if (infos == null) {
                Toast.makeText(this, "没有安装程序", Toast.LENGTH_SHORT).show();
            }else if (infos.size() == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("温馨提示");
                builder.setMessage("首次打开表情屋,需要下载插件,是否立即下载");
                builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Hands off to message 11, which calls request and starts the chain 5,
                            // 7, 8, 2.
                            mHandler.sendEmptyMessage(11);
                        }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                // Back presses and outside taps cannot dismiss the dialog, so one of the two
                // buttons always decides the next step.
                builder.setCancelable(false);
                builder.show();

            } else {
                    //跳转到插件
                    PackageManager pm = getPackageManager();
                    // Resolved through the system package manager for the fixed package name, not
                    // from the returned plugin list. If no launch intent exists, the activity
                    // still finishes without opening anything.
                    Intent launchIntent = pm.getLaunchIntentForPackage(name);
                    if (launchIntent != null) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launchIntent);
                    }
                    finish();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the install flow. The install thread reports only failure, so this receiver is what
     * closes the spinner and opens the plugin once the plugin manager announces the package.
     */
    private class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.morgoo.doirplugin.PACKAGE_ADDED".equals(intent.getAction())) {
                try {
                    PackageManager pm = getPackageManager();
                    // The package name is read from the authority of the intent's data URI and
                    // then looked up in the plugin manager. A null URI, null info or missing
                    // launch intent throws inside the try, is only logged, and leaves the dialog
                    // open.
                    String pkg = intent.getData().getAuthority();
                    PackageInfo info= PluginManager.getInstance().getPackageInfo(pkg, 0);
                    if (info.packageName.equals(name)) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "安装完成", Toast.LENGTH_SHORT).show();
                        Intent tmpIntent = pm.getLaunchIntentForPackage(name);
                        tmpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(tmpIntent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadCast != null) {
            // Removes the receiver registered in initData so it does not outlive the activity.
            unregisterReceiver(mBroadCast);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }


    /**
     * Created without a Looper, so it binds to the thread that constructs the activity, and every
     * case below, including dialog updates, runs there. Worker threads only send messages to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 2:
                    // Swaps the progress bar for the install spinner only if the bar is still on
                    // screen; the install itself starts either way.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        showInstallDialog();
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean installed = false;
                            try {
                                // Runs off the main thread. Any result other than
                                // INSTALL_SUCCEEDED, or a RemoteException, counts as failure and
                                // finishes the activity.
                                installed = PluginManager.getInstance().installPackage(filePath, 0)
                                        == PackageManagerCompat.INSTALL_SUCCEEDED;
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            if (!installed) {
                                onLoadFailed();
                            }
                        }
                    }).start();
                    break;
                case 5:
                    String data= (String) msg.obj;
                    try {
                        // Expects the response text to hold a body array whose first object has
                        // downloadUrl. An empty address shows an error toast and finishes; a JSON
                        // error is only logged and leaves the screen as it was.
                        JSONObject object=new JSONObject(data);
                        JSONArray body=object.getJSONArray("body");
                        JSONObject twoObject= (JSONObject) body.get(0);
                        String downUrl=twoObject.getString("downloadUrl");
                        if (TextUtils.isEmpty(downUrl)) {
                            Toast.makeText(Act_Plugin.this, "未知错误0x00000074", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        // mDialog is still null on the first response, because the progress dialog
                        // is only created later by message 7 from the download thread. The null
                        // test therefore also stops a second download from starting once that
                        // dialog exists.
                        if (mDialog == null) {
                            downApk(downUrl);
                        }
                        // On a repeated response after the download has begun, this re-shows the
                        // existing progress dialog instead of downloading again.
                        if (mDialog != null && !mDialog.isShowing()) {
                            mDialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    int size=(int) msg.obj;
                    showLoadProgress();
                    break;
                case 8:
                    // arg1 carries the bytes written so far and arg2 the total from the
                    // Content-Length header. For a 2,048,000-byte file, the bar reads 3,072 of
                    // 2,048,000 after three 1,024-byte chunks. When the server sends no length,
                    // the total is -1.
                    int max=msg.arg2;
                    int current=msg.arg1;
                    mDialog.setMax(max);
                    mDialog.setProgress(current);
                    break;
                case 11:
                    request(0);
                    break;
            }
        }
    };


    /**
     * 显示下载操作
     */
    private void showLoadProgress() {
        // Replaces any earlier dialog reference with a horizontal bar whose maximum and position
        // are set later by message 8.
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置水平进度条改进提示过程
        mDialog.setIndeterminate(false);
        mDialog.setTitle("下载提示");//设置标题
        mDialog.setMessage("当前下载的进度");
        mDialog.show();
        mDialog.setCancelable(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * 联网下载apk
     */
    private void downApk(final String path) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // The 5,000 ms read timeout applies to each read from the stream, including
                    // the wait for the response code.
                    conn.setReadTimeout(5000);
                    int code = conn.getResponseCode();
                    int length = conn.getContentLength();//获取文件大小
                    //下载进度显示之前，获取文件大小
                    Message msg1 = Message.obtain();
                    msg1.what = 7;
                    msg1.obj = length;
                    mHandler.sendMessage(msg1);
                    int progress = 0;
                    File file = new File(Environment.getExternalStorageDirectory() + "/meijieer55Cache/",
                            "51表情屋.apk");
                    // Creates the cache folder if needed so that the FileOutputStream below can
                    // open the file.
                    file.getParentFile().mkdirs();
                    if (code == HttpURLConnection.HTTP_OK) {
                        //安装apk之前，先进行下载apk，写到sdcard
                        InputStream is = conn.getInputStream();
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            byte[] buffer = new byte[1024];
                            int leng = 0;
                            // Each chunk is written, flushed and reported at once, so the handler
                            // receives one message 8 per read.
                            while (-1 != (leng = is.read(buffer))) {
                                //写进度
                                fos.write(buffer, 0, leng);
                                fos.flush();
                                //发消息
                                progress += leng;
                                Message msg = Message.obtain();
                                msg.what = 8;
                                msg.arg1 = progress;
                                msg.arg2 = length;
                                mHandler.sendMessage(msg);
                            }
                        } finally {
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } finally {
                                is.close();
                            }
                        }
                        // Message 2 carries the file, but the handler installs from filePath,
                        // which names the same location.
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = file;
                        mHandler.sendMessage(msg);
                    } else {
                        // A non-200 status is reported the same way as a network error.
                        onLoadFailed();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    onLoadFailed();
                } catch (IOException e) {
                    e.printStackTrace();
                    onLoadFailed();
                }
            }
        }).start();
    }

    private void showInstallDialog() {
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置圆形进度条
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(false);
        mDialog.setTitle("温馨提示");//设置标题
        mDialog.setMessage("正在安装,请等待");
        mDialog.show();
    }

    /**
     * Posted to mHandler because it is called from the download and install threads, while the
     * dialog, the toast and finish must run on the handler's thread.
     */
    private void onLoadFailed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                Toast.makeText(Act_Plugin.this, "插件加载失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Scans the root of external storage and one fixed subfolder for files ending in .apk. It
     * reads each archive's package info with the system package manager and logs the package name;
     * archives that throw are skipped.
     */
    private void startLoad() {
        new Thread("ApkScanner") {
            public void run() {
                File f = Environment.getExternalStorageDirectory();
                //A list to hold the found apk files
                final List<File> foundApks = new ArrayList<File>(10);

                //Add the apk files in the storage root
                final File[] files = f.listFiles();
                for (final File file : files) {
                    if (file.exists() && file.getPath().toLowerCase().endsWith(".apk")) {
                        foundApks.add(file);
                    }
                }

                final File downf = new File(Environment.getExternalStorageDirectory(), "360Download");
                if (downf.exists() && downf.isDirectory()) {
                    final File[] apks = downf.listFiles();
                    for (final File apk : apks) {
                        if (apk.exists() && apk.getPath().toLowerCase().endsWith(".apk")) {
                            Log.d(TAG, apk.getPath());
                            foundApks.add(apk);
                        }
                    }
                }

                final PackageManager pm = getPackageManager();
                for (final File file : foundApks) {
                    try {
                        if (file.exists() && file.getPath().toLowerCase().endsWith(".apk")) {
                            final PackageInfo pi = pm.getPackageArchiveInfo(file.getPath(), 0);
                            if (pi != null) {
                                Log.d(TAG, pi.packageName);
                            }
                        }
                    } catch (final Exception e) {
                        // ignore
                    }
                }
            }
        }.start();

    }

    private void request(int flag){
        HttpHelper httpHelper=new HttpHelper(this);
        // Sends the request with method code 0 and no parameters, expecting a String back. The
        // listener only forwards the response to the handler as message 5, so parsing happens on
        // the handler's thread.
        httpHelper.NetObject(0,paramsUrl,null , String.class, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                    Message msg = Message.obtain();
                    msg.obj = response;
                    msg.what = 5;
                    mHandler.sendMessage(msg);
            }
        });
    }

}
