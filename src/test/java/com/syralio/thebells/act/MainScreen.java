package com.syralio.thebells.act;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.R;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.List;

import cn.smssdk.SMSSDK;
import host.Host;

/** Test support for version S: the main screen as the splash opens it, and what a user sees on it. */
public final class MainScreen {

    private MainScreen() {
    }

    /** Starts Act_Main (as Act_Splash does: no extras) and lets its first lists load. */
    public static Act_Main start() {
        Host.prepare();
        final Act_Main main = Robolectric.buildActivity(Act_Main.class).setup().get();
        Host.until(() -> {
            Fragment home = frag(main, com.syralio.thebells.frag.SelectFrag.class);
            return home != null && ((RecyclerView) home.getView().findViewById(com.syralio.thebells.R.id.recycle_First))
                    .getAdapter().getItemCount() > 1;
        });
        Host.run(500);
        return main;
    }

    /** Signs in from the drawer's header: the phone number, the code that the SMS stand-in sent to it, 登录. */
    public static void signIn(Act_Main main, String phone) {
        main.findViewById(R.id.tv_userName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_phoneNumber)).setText(phone);
        dialog.findViewById(R.id.getTestCode).performClick();
        Host.until(() -> SMSSDK.lastCode(phone) != null);
        ((EditText) dialog.findViewById(R.id.et_testCode)).setText(SMSSDK.lastCode(phone));
        dialog.findViewById(R.id.login).performClick();
        Host.until(() -> SPUtils.getBoolean(main, "isSingin", false) && !dialog.isShowing());
    }

    /** Lets the app run until the list shows that many rows. */
    public static void untilRows(RecyclerView list, int rows) {
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
    }

    /** The fragment of that class the main screen holds now (lists and second pages). */
    public static <T extends Fragment> T frag(Act_Main main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** Taps the row at that adapter position, scrolling to it first as a user would. */
    public static View tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Host.run(300);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        row.performClick();
        Host.run(300);
        return row;
    }

    /** Lets the app run while drawing its frames (views that move by animation need them). */
    public static void frames(Activity activity, int millis) {
        View screen = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int t = 0; t < millis; t += 50) {
            Host.run(50);
            screen.draw(new Canvas(frame));
        }
    }

    /** A finger drag on a view, from one height to another. */
    public static void drag(View v, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** Taps the view that shows that text (a tab, a drawer row, a card...). */
    public static void tapText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent(); // the text sits in the view that takes the tap
        }
        v.performClick();
        Host.run(500);
    }

    /** A JSON answer of the back end, read as the app reads it (through the proxy). */
    public static JsonObject json(String url) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** "name-singer" of an item of a JSON answer, as the rows show it. */
    public static String nameSinger(JsonObject item) {
        return item.get("name").getAsString() + "-" + item.get("singer").getAsString();
    }

    /** Visible texts under a view, in layout order. */
    public static List<String> texts(View v) {
        return Host.texts(v);
    }

    /** The texts of a list row: "name-singer" and "duration|size|count". */
    public static String rowText(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Host.run(200);
        return String.join(" ", texts(list.findViewHolderForAdapterPosition(position).itemView));
    }
}
