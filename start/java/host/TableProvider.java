package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Host side: one table in memory, the part that the device's media and contacts providers
 * (MediaProvider, ContactsProvider) share: insert, query, update and delete by row id (last path
 * segment) or by one "column=?" selection. Rows get the ids 1, 2, ... in the order they come.
 */
public abstract class TableProvider extends ContentProvider {
    public final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The rows of the host's provider that answers this URI (what a test reads of the device). */
    public static List<ContentValues> rowsOf(Uri uri) {
        return ((TableProvider) ShadowContentResolver.getProvider(uri)).rows;
    }

    /** The row that a row URI (ending in its id) names, or null. */
    protected ContentValues row(Uri uri) {
        List<ContentValues> hit = select(uri, null, null);
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+") && !hit.isEmpty()
                ? hit.get(0) : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = 1;
        for (ContentValues r : rows) {
            Long v = r.getAsLong("_id");
            if (v != null && v >= id) id = v + 1;
        }
        row.put("_id", id);
        rows.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    protected List<ContentValues> select(Uri uri, String selection, String[] args) {
        List<ContentValues> out = new ArrayList<>();
        String last = uri.getLastPathSegment();
        for (ContentValues row : rows) {
            if (last != null && last.matches("\\d+") && row.getAsLong("_id") != Long.parseLong(last)) continue;
            if (selection != null && !String.valueOf(row.get(selection.replace("=?", "").trim())).equals(args[0])) continue;
            out.add(row);
        }
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String[] cols = projection != null ? projection : rows.isEmpty() ? new String[]{"_id"}
                : rows.get(0).keySet().toArray(new String[0]);
        if (projection == null && !rows.isEmpty()) {
            // _id first, as the real tables have it
            List<String> l = new ArrayList<>(rows.get(0).keySet());
            l.remove("_id");
            l.add(0, "_id");
            cols = l.toArray(new String[0]);
        }
        MatrixCursor c = new MatrixCursor(cols);
        for (ContentValues row : select(uri, selection, args)) {
            Object[] values = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) values[i] = row.get(cols[i]);
            c.addRow(values);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<ContentValues> hit = select(uri, selection, args);
        for (ContentValues row : hit) row.putAll(values);
        return hit.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> hit = select(uri, selection, args);
        rows.removeAll(hit);
        return hit.size();
    }
}
