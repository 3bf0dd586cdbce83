package host;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Host side: stands in for the device's media provider (authority "media"), where the app adds a
 * ringtone file before it makes it a default ringtone (the set-ring dialogs) or a contact's
 * ringtone (ActivityAddFriends). It keeps the rows that the app inserts, answers queries and
 * updates by _data (the file's path) or by row id, and gives a row's MIME type as its type.
 * HostSetup registers it before the app starts.
 */
public class MediaProvider extends TableProvider {

    @Override
    public String getType(Uri uri) {
        ContentValues row = row(uri);
        return row != null ? row.getAsString(MediaStore.MediaColumns.MIME_TYPE)
                : ContentResolver.CURSOR_DIR_BASE_TYPE + "/audio";
    }
}
