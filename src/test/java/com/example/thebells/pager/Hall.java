package com.example.thebells.pager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.thebells.MainActivity;
import com.example.thebells.WelcomeActivity;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.template.act.Act_Update;
import com.sun.net.httpserver.HttpContext;
import com.syralio.thebells.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.Host;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Test support for the 铃声馆 tab: starts the app's main screen and reads its lists. */
public final class Hall {
    private Hall() {
    }

    /** MainActivity as the app starts it, with the hall (tab 0, 精选) loaded from the stub server. */
    public static MainActivity start() {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        // the launcher's welcome screen asks for the server's base address, then "跳过" opens the main screen
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Host.until(() -> !"jiejiedeshuo".equals(BaseApplication.Base51bellUrl));
        welcome.findViewById(R.id.time_text).performClick();
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // the featured list, and the update check's dialog (the server has a newer version):
        // the screens opened on the way are dropped, the tests follow only their own clicks
        ListView list = a.findViewById(R.id.lv_item_selected);
        boolean[] update = {false};
        Host.until(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                update[0] |= Act_Update.class.getName().equals(i.getComponent().getClassName());
            }
            return update[0] && list.getAdapter() != null;
        });
        return a;
    }

    /** The view with the given id inside the view with the given root id (ids repeat across the tabs). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity a, int rootId, int id) {
        View root = a.findViewById(rootId);
        return root == null ? null : (T) root.findViewById(id);
    }

    /** Clicks a view (a tab, a tile) and lets the app run until it has answered. */
    public static void click(Activity a, int id, BooleanSupplier answered) {
        a.findViewById(id).performClick();
        Host.until(answered);
    }

    /** Number of data rows of a list (its header and footer views left out). */
    public static int dataRows(ListView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The texts of every row the list's adapter shows, headers and footers included, in order. */
    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.addAll(Host.texts(adapter.getView(i, null, list)));
        }
        return out;
    }

    /** The texts of every data row the list's adapter shows, in order (no header or footer). */
    public static List<String> dataTexts(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                out.addAll(Host.texts(adapter.getView(i, null, list)));
            }
        }
        return out;
    }

    /** Drags the list up until its last row (the load-more footer) is on screen, then waits until more rows or "no more"
     *  show and the app's requests have settled (the pagers ask for one more page 700 ms after a load-more). */
    public static void scrollToEnd(ListView list) {
        int before = dataRows(list);
        Host.until(() -> {
            dragUp(list);
            return list.getLastVisiblePosition() >= list.getCount() - 1;
        });
        Host.until(() -> dataRows(list) > before || footer(list).contains("没有更多数据了"));
        Host.settle();
    }

    /** A finger drags the list up by 60% of its height and rests before it lets go, so the scroll ends without a fling. */
    public static void dragUp(ListView list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, from = list.getHeight() * 0.8f, to = list.getHeight() * 0.2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, x, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 710, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** The stub server answers requests under the path after the given delay (a slow back end); remove the context after use. */
    public static HttpContext slow(String path, long millis) {
        StubServer server = Host.prepare();
        return server.http().createContext(path, ex -> {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server.handle(ex);
        });
    }

    /** The texts of the list's load-more footer. */
    public static List<String> footer(ListView list) {
        List<String> out = new ArrayList<>();
        if (list.getFooterViewsCount() > 0) {
            out.addAll(Host.texts(list.getAdapter().getView(list.getCount() - 1, null, list)));
        }
        return out;
    }

    /** Pulls the list down past its refresh header and lets go (the app ends a refresh 700 ms later). */
    public static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        // start on a row below the banner, drag 150dp down (the finger may leave the list)
        float x = list.getWidth() * 0.7f, top = list.getHeight() * 0.6f;
        float bottom = top + 150 * list.getResources().getDisplayMetrics().density;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, top, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x, top + (bottom - top) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, bottom, 0));
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started");
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }
}
