package com.example.thebells.MyRingPagerActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.example.thebells.MainActivity;
import com.example.thebells.application.BaseApplication;
import com.syralio.thebells.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import host.Host;

/** Test support for the 我的铃声 tab: saved ringtone files and the main screen opened on that tab. */
final class MyRing {
    private MyRing() {
    }

    /** A file saved in /sdcard/FOLDER under the name the lists write: image=url=count=duration=name=singer=size.aac. */
    static File saved(String folder, int id, String name, String singer) throws IOException {
        String image = ("http://media.ring.example/img/ring/" + id + ".png").replace("//", "@").replace("/", "&");
        String audio = ("http://media.ring.example/audio/" + id + ".wav").replace("//", "@").replace("/", "&");
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File f = new File(dir, image + "=" + audio + "=8.7万次=00:18=" + name + "=" + singer + "=0.39M.aac");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[64]);
        }
        return f;
    }

    /** MainActivity as the app starts it, switched to the 我的铃声 tab. */
    static MainActivity open() {
        Host.prepare();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(1000);
        main.findViewById(R.id.ll_MyringPager).performClick();
        Host.run(1000);
        return main;
    }

    /** Taps a row of the list (it opens and plays). */
    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Host.until(() -> BaseApplication.mPlayer.isPlaying());
    }

    /** Taps a button of the open row. */
    static void tapInRow(ListView list, int position, int id) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        row.findViewById(id).performClick();
        Host.run(1000);
    }

    /** Confirms the delete dialog with its 删除 button. */
    static void confirmDelete() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button b = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (!"删除".equals(b.getText().toString())) throw new AssertionError(b.getText());
        b.performClick();
        Host.run(1000);
    }
}
