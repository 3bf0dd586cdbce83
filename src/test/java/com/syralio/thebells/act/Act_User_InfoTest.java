/*
 * Tests the user info screen opened from the drawer after a new user signs in. The setup signs in
 * PHONE and then builds Act_User_Info from the intent the drawer started. Each server-side change
 * ends in a "com.wcl.singin" broadcast, so the tests count those broadcasts to know when an
 * operation has finished. serverUser then reads the user's record back from the server. The avatar
 * tests feed a generated picture through the gallery or camera result, run the crop and upload,
 * and expect the server record to name "<phone>.png?v=".
 */
package com.syralio.thebells.act;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.R;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S16: the user info screen from the drawer: rename, new avatar (gallery or camera, crop, upload), logout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Act_User_InfoTest {
    /**
     * A number unknown to the server, so signing in registers it and the user's name starts as
     * this number. serverUser also uses it to fetch the record.
     */
    private static final String PHONE = "13812340016";
    private Act_Main main;
    private Act_User_Info info;

    @Before
    public void setUp() {
        // SPUtils keeps the preferences of the first test's application in a static
        Host.prepare();
        main = Robolectric.buildActivity(Act_Main.class).setup().get();
        MainScreen.signIn(main, PHONE); // a new user: the name is the phone number
        main.findViewById(R.id.tv_userInfo).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The screen is built from the intent the drawer click started, so it receives whatever
        // extras the main screen passes.
        info = Robolectric.buildActivity(Act_User_Info.class, intent).setup().get();
        assertEquals(PHONE, ((TextView) info.findViewById(R.id.userName)).getText().toString());
    }

    private static String serverUser() throws Exception {
        // Reads the whole server answer as one string. The "\\A" delimiter makes the Scanner's
        // single token span the full stream.
        try (InputStream in = new URL("http://api.app-host.example/crt/getUser/" + PHONE + ".do").openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The "com.wcl.singin" broadcasts sent so far. */
    private int signIns() {
        // Counts the "com.wcl.singin" broadcasts sent so far. A test stores the count before an
        // action and waits for it to grow.
        int n = 0;
        for (Intent b : shadowOf(info.getApplication()).getBroadcastIntents()) {
            n += "com.wcl.singin".equals(b.getAction()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void renames() throws Exception {
        info.findViewById(R.id.relative_rename).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_Rename)).setText("小铃");
        int sent = signIns();
        dialog.findViewById(R.id.btn_Sure).performClick();
        // The rename is done once the screen broadcasts the updated user record.
        Host.until(() -> signIns() > sent); // the server's answer: the screen announces the new user record
        assertEquals("小铃", ((TextView) info.findViewById(R.id.userName)).getText().toString());
        assertEquals("小铃", SPUtils.getString(info, "userName", ""));
        // The new nickname must be stored on the server as well as on the screen and in
        // preferences.
        assertTrue(serverUser().contains("\"nickname\":\"小铃\""));
        // the drawer's header hears the same broadcast
        Host.until(() -> "小铃".equals(((TextView) main.findViewById(R.id.tv_userName)).getText().toString()));
    }

    /** A small picture, as a gallery or a camera gives it. */
    private static byte[] picture(Bitmap.CompressFormat format) {
        // A 200 x 120 bitmap filled with blue, compressed at quality 100 in the given format.
        Bitmap photo = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(format, 100, out);
        return out.toByteArray();
    }

    /** 头像 → the chooser's item → the intent that the screen starts for its result. */
    private Intent chooseAvatarFrom(int item) {
        // Clicking the avatar row opens a chooser. Clicking one of its items makes the screen
        // start an activity for a result, and that intent is returned.
        info.findViewById(R.id.relative_rehead).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(chooser.getListView()).performItemClick(item);
        return shadowOf(info).getNextStartedActivity();
    }

    /** The crop view shows; 确定 uploads the cropped picture as the user's avatar. */
    private void cropAndUpload() throws Exception {
        // The crop view must be showing before 确定 is pressed.
        assertEquals(View.VISIBLE, info.findViewById(R.id.linear_Crop_imageView).getVisibility());
        int sent = signIns();
        info.findViewById(R.id.btn_sure).performClick();
        Host.until(() -> signIns() > sent);
        // After the upload, linear_Crop is expected to be visible and the server's record to point
        // at the new "<phone>.png?v=" avatar.
        assertEquals(View.VISIBLE, info.findViewById(R.id.linear_Crop).getVisibility());
        assertTrue(serverUser().contains(PHONE + ".png?v="));
    }

    @Test
    public void cropsAndUploadsAvatar() throws Exception {
        // Item 0 of the chooser is the gallery, and it starts ACTION_PICK.
        Intent pick = chooseAvatarFrom(0); // 选择本地图片
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/5");
        // Registers a PNG under the content URI so the screen can open the picked image from the
        // content resolver.
        shadowOf(info.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream(picture(Bitmap.CompressFormat.PNG)));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The picture is rotated once before cropping, so the rotate path runs on the way to the
        // upload.
        info.findViewById(R.id.iv_Rotate).performClick();
        cropAndUpload();
    }

    @Test
    public void picturesThatCannotBeReadOrSavedAreHandled() throws Exception {
        // Item 1 is the camera. A result with no picture written must leave the crop view hidden.
        Intent capture = chooseAvatarFrom(1);
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null); // the camera wrote no picture
        assertEquals(View.GONE, info.findViewById(R.id.linear_Crop_imageView).getVisibility());

        Intent pick = chooseAvatarFrom(0);
        Uri uri = Uri.parse("content://media/external/images/media/5");
        shadowOf(info.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream(picture(Bitmap.CompressFormat.PNG)));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The save folder is deleted after the picture is picked, and the crop and upload are
        // still expected to succeed.
        deleteAll(new File(Environment.getExternalStorageDirectory(), "51Bells")); // the save folder is gone
        cropAndUpload();
    }

    private static void deleteAll(File f) {
        // Deletes the folder tree depth first. listFiles gives null for a plain file or a missing
        // folder, so the loop is skipped there and only the file itself is deleted.
        File[] in = f.listFiles();
        for (int i = 0; in != null && i < in.length; i++) deleteAll(in[i]);
        f.delete();
    }

    @Test
    public void takesAndUploadsPhoto() throws Exception {
        Intent capture = chooseAvatarFrom(1); // 拍照
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the device's camera writes its picture to the file that the output names
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera intent's EXTRA_OUTPUT is queried for its file path, and a JPEG is written
        // there as a camera would write it. If the cursor has no row the path is "", and
        // FileOutputStream throws.
        try (Cursor c = info.getContentResolver().query(output,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
             FileOutputStream out = new FileOutputStream(c.moveToFirst() ? c.getString(0) : "")) {
            out.write(picture(Bitmap.CompressFormat.JPEG));
        }
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        cropAndUpload();
    }

    @Test
    public void logsOut() {
        // The drawer header first shows the signed-in user's number, so the later change to 未登录 is
        // a real transition.
        assertEquals(PHONE, ((TextView) main.findViewById(R.id.tv_userName)).getText().toString());
        info.findViewById(R.id.login_cancel).performClick();
        assertTrue(info.isFinishing());
        // Logout sets the stored number to "". The default "x" would show if the key were removed
        // instead.
        assertEquals("", SPUtils.getString(info, "photoNumber", "x"));
        Host.until(() -> "未登录".equals(((TextView) main.findViewById(R.id.tv_userName)).getText().toString()));
        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_userName)).getText().toString());
    }
}
