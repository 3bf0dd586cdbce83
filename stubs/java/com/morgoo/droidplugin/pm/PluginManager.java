// Stand-in for DroidPlugin's PluginManager: keeps, in memory, the plug-in APKs "installed"
// through installPackage and answers getInstalledPackages / getPackageInfo from that record.
// installPackage reads the APK's package info from the system when it can; when it cannot (as
// under a test host), it records the plug-in package the app's plug-in screen looks for. After an
// install it sends the broadcast the app listens for, with the app's own spelling of the action
// ("com.morgoo.doirplugin.PACKAGE_ADDED") and data "package://<package name>". Plug-in code is
// not run. On a device, DroidPlugin also makes an installed plug-in's package known to the
// PackageManager; this stand-in cannot reach the host's PackageManager, so it tells the host of each
// install through onInstalled (set by the host) before it sends the broadcast.
package com.morgoo.droidplugin.pm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.morgoo.helper.compat.PackageManagerCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class PluginManager {

    private static final String ACTION_PACKAGE_ADDED = "com.morgoo.doirplugin.PACKAGE_ADDED";
    /** The plug-in package the app's plug-in screen expects, used when an APK cannot be read. */
    private static final String FALLBACK_PACKAGE = "com.wcl.expressionhouse";
    private static final String TAG = "PluginManager";

    private static final PluginManager INSTANCE = new PluginManager();

    /** The host's part of an install: makes the plug-in package's launcher known to the PackageManager. */
    public static volatile Consumer<String> onInstalled;

    private final Map<String, PackageInfo> installed = new ConcurrentHashMap<String, PackageInfo>();
    private volatile Context context;
    private volatile boolean connected;

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    /** Called by PluginHelper with the application's context. */
    public void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }
    }

    /** Called by PluginHelper: the host service counts as connected from now on. */
    public void connect() {
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }

    public void addServiceConnection(final ServiceConnection connection) {
        if (context == null && connection instanceof Context) {
            init((Context) connection);
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                connected = true;
                if (connection != null) {
                    Context c = context;
                    String pkg = c != null ? c.getPackageName() : "com.morgoo.droidplugin";
                    connection.onServiceConnected(new ComponentName(pkg, PluginManager.class.getName()), new Binder());
                }
            }
        });
    }

    public List<PackageInfo> getInstalledPackages(int flags) throws RemoteException {
        return new ArrayList<PackageInfo>(installed.values());
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws RemoteException {
        return packageName == null ? null : installed.get(packageName);
    }

    public int installPackage(String filepath, int flags) throws RemoteException {
        File apk = filepath == null ? null : new File(filepath);
        if (apk == null || !apk.isFile() || apk.length() == 0) {
            Log.w(TAG, "PluginManager stand-in: no APK at " + filepath);
            return PackageManagerCompat.INSTALL_FAILED_INVALID_APK;
        }
        PackageInfo info = null;
        Context c = context;
        if (c != null) {
            try {
                info = c.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
            } catch (RuntimeException e) {
                Log.w(TAG, "PluginManager stand-in: cannot read " + filepath, e);
            }
        }
        if (info == null || info.packageName == null) {
            info = new PackageInfo();
            info.packageName = FALLBACK_PACKAGE;
        }
        installed.put(info.packageName, info);
        Log.i(TAG, "PluginManager stand-in: installed " + info.packageName + " from " + filepath);
        final String pkg = info.packageName;
        Consumer<String> host = onInstalled;
        if (host != null) {
            host.accept(pkg);
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                Context c = context;
                if (c != null) {
                    c.sendBroadcast(new Intent(ACTION_PACKAGE_ADDED, Uri.parse("package://" + pkg)));
                }
            }
        });
        return PackageManagerCompat.INSTALL_SUCCEEDED;
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
