/*
 * Tests the colour-ring tab. The expected first row is fetched straight from the server's list
 * endpoint instead of being written into the test. One test checks the row text, the package
 * banner image and the intent its button starts. The other makes sure a tone plays its own listen
 * address, even when a cache file with the same song name already exists.
 */
package com.example.thebells.pager;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.thebells.MainActivity;
import com.example.thebells.RingLogin;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.template.act.Act_Wrap_Month;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralio.thebells.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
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

        // The first tone is read from the same list the tab loads, so the expected row follows the
        // server data.
        JsonObject first = firstTone();
        final String row = first.get("songName").getAsString() + " - " + first.get("singerName").getAsString();
        Host.until(() -> Host.texts(main).contains(row));
        assertTrue(Host.texts(main).toString(), Host.texts(main).contains(row));

        // the banner shows the server's package image; its button opens the package screen
        final ImageView banner = (ImageView) main.findViewById(R.id.iv_wrap_month);
        // The banner image loads on its own schedule, so the condition waits for its drawable.
        Host.until(() -> banner.getDrawable() != null);
        assertNotNull(banner.getDrawable());
        while (shadowOf(app).getNextStartedActivity() != null) ; // screens opened on the way
        main.findViewById(R.id.btn_wrap_month).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Act_Wrap_Month.class.getName(), next.getComponent().getClassName());
        // The package screen gets the banner image address as wrapUrl.
        assertTrue(next.getStringExtra("wrapUrl").endsWith("wrap_month_header.png"));
    }

    @Test
    public void toneWhoseNameAnotherSongHasPlaysItsOwnAudio() throws Exception {
        MainActivity main = Hall.start();
        main.findViewById(R.id.ll_bells).performClick();
        JsonObject first = firstTone();
        final String row = first.get("songName").getAsString() + " - " + first.get("singerName").getAsString();
        // Waits until the row for the first tone is on screen, before the cache file below is
        // created.
        Host.until(() -> Host.withText(main.getWindow().getDecorView(), row) != null);
        // another song of the same name was previewed before and left its cache file
        File other = new File(Environment.getExternalStorageDirectory(),
                "meijieer55Cache/" + first.get("songName").getAsString() + ".aac");
        // Creates the cache folder and a 1024-byte file that another song with this name would
        // have left behind.
        other.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(other)) {
            out.write(new byte[1024]);
        }
        // Climbs from the text view up to its ListView, then finds the row view that is a direct
        // child of the list. getPositionForView needs that child to give the adapter position.
        View text = Host.withText(main.getWindow().getDecorView(), row);
        View list = text;
        while (!(list instanceof ListView)) list = (View) list.getParent();
        View rowView = text;
        while (rowView.getParent() != list) rowView = (View) rowView.getParent();
        int p = ((ListView) list).getPositionForView(rowView);
        ((ListView) list).performItemClick(rowView, p, p);
        Host.until(() -> BaseApplication.mPlayer.isPlaying());
        // The player must use the tone's crbtListenDir address, not the cached file of the same
        // name.
        assertEquals(DataSource.toDataSource(first.get("crbtListenDir").getAsString()),
                shadowOf(BaseApplication.mPlayer).getDataSource());
    }

    /**
     * Reads page 0 of the list endpoint and returns the first object of its body array.
     */
    private static JsonObject firstTone() throws Exception {
        try (InputStreamReader in = new InputStreamReader(
                new URL("http://api.service.example/crt/list/1/0.do").openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("body").get(0).getAsJsonObject();
        }
    }
}
