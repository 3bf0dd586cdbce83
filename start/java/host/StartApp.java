package host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the program (README): opens the manifest's launcher activity, or the activity named
 * by -Dstart.activity=CLASS as `am start -n` would, with the real Application, and goes on as the
 * app goes on (its timers and its own navigation) for -Dstart.seconds (default 20) seconds of app
 * time. Each screen it reaches is printed (activity and visible texts) and saved as a PNG in
 * target/screens/ (or -Dstart.screens=DIR).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setComponent(new ComponentName(app, name));
        }
        long seconds = Long.getLong("start.seconds", 20);
        int n = 0;
        Activity current = null;
        for (long elapsed = 0; elapsed < seconds * 1000; elapsed += 500) {
            if (intent != null && intent.getComponent() == null) {
                System.out.println("== leaves the app: " + intent);
            } else if (intent != null) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                current = Robolectric.buildActivity(cls, intent).setup().get();
                Host.run(300);
                n++;
                System.out.println("== screen " + n + ": " + cls.getName());
                System.out.println("   " + String.join(" | ", Host.texts(current)));
                File png = new File(System.getProperty("start.screens", "target/screens"),
                        n + "-" + cls.getSimpleName() + ".png");
                Host.screenshot(current, png);
                System.out.println("   saved " + png);
            }
            Host.run(500);
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("== the app ran " + seconds + " s; last screen: "
                + (current == null ? "none" : current.getClass().getName()));
    }
}
