package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host side of the app under Robolectric, shared by the start (StartApp) and the tests:
 * runs the stub back end on this machine and points every HTTP request of the app at it through
 * the JVM proxy setting (https too: a library's secure request reaches no other address), and gives
 * Robolectric's MediaPlayer the media information it asks for.
 */
public final class Host {
    private static StubServer server;

    private Host() {
    }

    /**
     * Starts the stub server once per copy of this class and points the proxy at it; returns the server.
     * Each Robolectric sandbox (a test in another graphics mode has its own) loads its own Host and so
     * starts its own server, while the proxy properties are the JVM's: they are set on every call, so
     * that the app of each test reaches the server that the test holds, not the one started last.
     */
    public static synchronized StubServer prepare() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler != null && handler.getClass().getName().startsWith("com.tencent.bugly")) {
            // Bugly's crash handler ends the JVM with System.exit; the host prints the crash instead,
            // as a device's log would, so that the test that caused it fails and the run goes on.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.println("Uncaught exception in " + thread.getName() + ":");
                e.printStackTrace();
            });
        }
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(30000, 10));
        return server;
    }

    /** Lets the app run for the given time of its clock, which runs ahead of real time (100 ms per 20 ms):
     *  for the start and for steps on the main thread (layout, fragments); a wait for an answer or a timer uses until. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The bound, in real time, of every wait for the app: generous for a loaded 2-core machine. */
    public static final long BOUND_MS = 30000;

    /**
     * Lets the app run until the condition holds, and fails when it does not within BOUND_MS of real
     * time. The main looper's clock keeps pace with real time, as a device's does, so the app's timers
     * and the network answers come in the order that a user sees.
     */
    public static void until(BooleanSupplier done) {
        long start = System.nanoTime(), last = start;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() - start > BOUND_MS * 1000000L) {
                throw new AssertionError("the app did not get there within " + BOUND_MS / 1000 + " s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
        }
    }

    /** Lets the app run until it has settled: no request reached the stub server or was being answered for 50 steps (1 s). */
    public static void settle() {
        final int[] quiet = {0};
        final long[] seen = {-1};
        StubServer prepared = prepare();
        until(() -> {
            long n = prepared.activity();
            quiet[0] = n >= 0 && n == seen[0] ? quiet[0] + 1 : 0;
            seen[0] = n;
            return quiet[0] >= 50;
        });
    }

    /** The texts of the visible TextViews (buttons included) of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The first TextView under a view that shows exactly this text, or null. */
    public static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file (native graphics mode draws real pixels). */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
