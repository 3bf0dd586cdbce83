package host;

import com.facebook.soloader.SoLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Host side, before the real Application is created: the stub back end is started and the proxy
 * set (Host.prepare), so that the app's start-up requests reach it too; and since Robolectric's JVM
 * has no native library folder (ApplicationInfo.nativeLibraryDir is null), where Fresco's
 * SoLoader.init looks first, SoLoader is put in its test mode. The app code stays as it is.
 * Registered in src/test/resources/META-INF/services.
 */
public class HostSetup implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Host.prepare();
        SoLoader.setInTestMode();
    }
}
