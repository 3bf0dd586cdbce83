package host;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.facebook.soloader.SoLoader;
import com.morgoo.droidplugin.pm.PluginManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host side, before the real Application is created (for the start and each test):
 * <ul>
 * <li>the stub back end is started and the proxy set (Host.prepare), so that the app's start-up
 * requests reach it too;</li>
 * <li>Robolectric's JVM has no native library folder (ApplicationInfo.nativeLibraryDir is null),
 * where Fresco's SoLoader.init looks first: SoLoader is put in its test mode;</li>
 * <li>the device's media and contacts providers are the host's MediaProvider and ContactsProvider,
 * empty (in place of Robolectric's own media provider, which refuses the app's "audio/*" rows);</li>
 * <li>the external storage is mounted, as on a phone (Robolectric's default is removed);</li>
 * <li>when the DroidPlugin stand-in installs a plug-in, its package becomes known to the
 * PackageManager with a launcher activity, as DroidPlugin's hooks make it on a device (the
 * plug-in's own code is not run);</li>
 * <li>a test is a new process of the app: the statics in which the app keeps its screens and
 * settings for the life of a process (the fragment factories, SPUtils' preferences, EventBus'
 * default bus, the SMS sign-in stand-in's event handlers) start empty again, and the
 * java.util.Timer threads that an earlier test's screens started (the app never cancels them)
 * end, as a device's new process would have them.</li>
 * </ul>
 * The app code stays as it is. Registered in src/test/resources/META-INF/services.
 */
public class HostSetup implements TestEnvironmentLifecyclePlugin {
    private static final String[][] PROCESS_STATICS = {
            {"com.example.thebells.factory.FragmentFactory", "hashMapfragment", "hashMappager", "hashMapsharkfragment"},
            {"com.syralio.thebells.factory.FragFactory", "caches"},
            {"com.syralio.thebells.factory.BellFactory", "caches"},
            {"com.syralio.thebells.factory.MyBellFactory", "caches"},
            {"com.example.thebells.template.utils.SPUtils", "sp"},
            {"de.greenrobot.event.EventBus", "defaultInstance"},
            {"cn.smssdk.SMSSDK", "HANDLERS"},
    };

    @Override
    public void onSetupApplicationState() {
        Host.prepare();
        SoLoader.setInTestMode();
        System.setProperty("robolectric.installFakeMediaProvider", "false");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaProvider media = new MediaProvider();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        media.attachInfo(null, info); // calls through the framework are checked against this authority
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContactsProvider());
        PluginManager.onInstalled = HostSetup::knowPlugin;
        try {
            for (String[] statics : PROCESS_STATICS) {
                Class<?> cls = Class.forName(statics[0]);
                for (int i = 1; i < statics.length; i++) {
                    Field f = cls.getDeclaredField(statics[i]);
                    f.setAccessible(true);
                    Object value = f.get(null);
                    if (value instanceof Map) {
                        ((Map<?, ?>) value).clear();
                    } else if (value instanceof Collection) {
                        ((Collection<?>) value).clear();
                    } else if (value instanceof android.support.v4.util.SparseArrayCompat) {
                        ((android.support.v4.util.SparseArrayCompat<?>) value).clear();
                    } else {
                        f.set(null, null);
                    }
                }
            }
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getClass().getName().equals("java.util.TimerThread")) {
                    endTimer(thread);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plug-in package, with a launcher activity (the package's MainActivity), in the PackageManager. */
    private static void knowPlugin(String pkg) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName launcher = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, main);
    }

    /** What Timer.cancel() does, for a timer whose owner is gone. */
    private static void endTimer(Thread timerThread) throws ReflectiveOperationException {
        Field queueField = timerThread.getClass().getDeclaredField("queue");
        queueField.setAccessible(true);
        Object queue = queueField.get(timerThread);
        Field open = timerThread.getClass().getDeclaredField("newTasksMayBeScheduled");
        open.setAccessible(true);
        java.lang.reflect.Method clear = queue.getClass().getDeclaredMethod("clear");
        clear.setAccessible(true);
        synchronized (queue) {
            open.setBoolean(timerThread, false);
            clear.invoke(queue);
            queue.notify();
        }
    }
}
