package com.example.thebells;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;

import com.example.thebells.pager.Hall;
import com.syralio.thebells.R;

import org.robolectric.RuntimeEnvironment;

import host.Host;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts the app's main screen and opens its 更多 tab, as a user does. */
public final class MoreTab {
    private MoreTab() {
    }

    /** The main screen on the 更多 tab, its header's login background shown. */
    public static MainActivity open() {
        MainActivity main = Hall.start();
        Application app = RuntimeEnvironment.getApplication();
        main.findViewById(R.id.ll_More).performClick();
        Host.until(() -> ((ImageView) main.findViewById(R.id.iv_login_bg)).getDrawable() != null);
        while (shadowOf(app).getNextStartedActivity() != null) ; // screens opened on the way
        return main;
    }

    /** Lets the app run until the tab's header shows the logged-in user (the login broadcast has reached it). */
    public static void loggedIn(MainActivity main) {
        Host.until(() -> main.findViewById(R.id.login_finish).getVisibility() == View.VISIBLE);
    }
}
