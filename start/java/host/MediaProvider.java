package host;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.List;

/**
 * Host side: stands in for the device's media provider (authority "media"), where the app adds a
 * ringtone file before it makes it a default ringtone (the set-ring dialogs) or a contact's
 * ringtone (ActivityAddFriends). It keeps the rows that the app inserts, answers queries and
 * updates by _data (the file's path) or by row id, and gives a row's MIME type as its type.
 * It answers the framework's scan-file call (MediaStore.scanFile, made when the app hands a
 * camera a file to write) with the content URI of that file's row. HostSetup registers it, with
 * its authority, before the app starts.
 */
public class MediaProvider extends TableProvider {

    @Override
    public String getType(Uri uri) {
        ContentValues row = row(uri);
        return row != null ? row.getAsString(MediaStore.MediaColumns.MIME_TYPE)
                : ContentResolver.CURSOR_DIR_BASE_TYPE + "/audio";
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!MediaStore.SCAN_FILE_CALL.equals(method)) return super.call(method, arg, extras);
        Uri files = MediaStore.Files.getContentUri("external");
        List<ContentValues> scanned = select(files, MediaStore.MediaColumns.DATA + "=?", new String[]{arg});
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, arg);
        Uri uri = scanned.isEmpty() ? insert(files, row)
                : ContentUris.withAppendedId(files, scanned.get(0).getAsLong("_id"));
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, uri);
        return out;
    }
}
