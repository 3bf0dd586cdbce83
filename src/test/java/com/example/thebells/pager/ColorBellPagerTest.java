package com.example.thebells.pager;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.example.thebells.MainActivity;
import com.example.thebells.RingLogin;
import com.example.thebells.template.act.Act_Wrap_Month;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralio.thebells.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E13: the colour-ring tab lists the server's tones and shows the monthly-package banner. */
@RunWith(RobolectricTestRunner.class)
public class ColorBellPagerTest {

    @Test
    public void listsTonesAndOpensMonthlyPackage() throws Exception {
        MainActivity main = Hall.start();
        Application app = RuntimeEnvironment.getApplication();
        main.findViewById(R.id.ll_bells).performClick();

        JsonObject first;
        try (InputStreamReader in = new InputStreamReader(
                new URL("http://api.service.example/crt/list/1/0.do").openStream(), StandardCharsets.UTF_8)) {
            first = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("body").get(0).getAsJsonObject();
        }
        final String row = first.get("songName").getAsString() + " - " + first.get("singerName").getAsString();
        Host.until(() -> Host.texts(main).contains(row));
        assertTrue(Host.texts(main).toString(), Host.texts(main).contains(row));

        // the banner shows the server's package image; its button opens the package screen
        final ImageView banner = (ImageView) main.findViewById(R.id.iv_wrap_month);
        Host.until(() -> banner.getDrawable() != null);
        assertNotNull(banner.getDrawable());
        while (shadowOf(app).getNextStartedActivity() != null) ; // screens opened on the way
        main.findViewById(R.id.btn_wrap_month).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Act_Wrap_Month.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("wrapUrl").endsWith("wrap_month_header.png"));
    }
}
