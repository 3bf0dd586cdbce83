/*
 * Keeps collected ringtones in the collections table and reads them back as BaseData entries.
 * Every public method opens its own database handle from the one helper and closes it before
 * returning, so no connection is held between calls. Rows are keyed by a ringtone id stored in
 * markId, and after an insert or delete a change notice is posted on one content URI so observers
 * of that URI can reload.
 */
package com.syralio.thebells.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.syralio.thebells.data.BaseData;
import com.syralio.thebells.database.CollectionDBHelper;

import java.util.ArrayList;
import java.util.List;

public class CollectionDao {

    private CollectionDBHelper mHelper;
    /**
     * Used only to reach the content resolver for change notices.
     */
    private Context mContext;

    public CollectionDao(Context context) {
        this.mHelper = new CollectionDBHelper(context);
        mContext = context;
    }

    /**
     * Adds an entry unless a row with the same markid already exists; returns false for a
     * duplicate or when insert reports -1, true otherwise. The existence check runs on the same
     * writable handle just before the insert.
     */
    public boolean insertItem(String auditionUrl, String count, String duration, int markid,
                              String imagerUrl, String name, String singer, String size) {

        SQLiteDatabase database = mHelper.getWritableDatabase();

        boolean request = isExist(markid, database);

        //如果存在就不添加
        if (request) {
            // This early return skips the close after the insert, so the handle is closed here as
            // well.
            database.close();
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("auditionUrl", auditionUrl);
        values.put("count", count);
        values.put("duration", duration);
        values.put("markId", markid);
        values.put("imagerUrl", imagerUrl);
        values.put("name", name);
        values.put("singer", singer);
        values.put("size", size);
        long id = database.insert("collections", null, values);
        database.close();
        if (id == -1) {
            return false;
        }
        //发布一个数据改变的通知
        Uri uri = Uri.parse("content://com.syralio.thebell.wclBellsdb");
        mContext.getContentResolver().notifyChange(uri,null);
        return true;
    }

    /**
     * Removes every row whose markId equals markid; the id is passed as a string bind argument.
     */
    public boolean deleteItem(int markid) {
        SQLiteDatabase database = mHelper.getWritableDatabase();
        int raw = database.delete("collections", "markId=?", new String[]{markid + ""});
        database.close();
        if (raw == -1) {
            return false;
        }
        //发布一个数据改变的通知
        Uri uri = Uri.parse("content://com.syralio.thebell.wclBellsdb");
        mContext.getContentResolver().notifyChange(uri,null);

        return true;

    }

    /**
     * Returns all entries in insertion order (sorted by _id); markId fills BaseData.id and
     * imagerUrl fills imageUrl, while fields with no column keep their defaults. An empty table
     * yields an empty list.
     */
    public List<BaseData> getAllData() {

        SQLiteDatabase database = mHelper.getReadableDatabase();
        Cursor cursor = database.query("collections", null, null, null, null, null, "_id");

        List<BaseData> datas = new ArrayList<>();

        while (cursor.moveToNext()) {
            BaseData data = new BaseData();
            data.auditionUrl = cursor.getString(cursor.getColumnIndex("auditionUrl"));
            data.count = cursor.getString(cursor.getColumnIndex("count"));
            data.duration = cursor.getString(cursor.getColumnIndex("duration"));
            data.id = cursor.getInt(cursor.getColumnIndex("markId"));
            data.imageUrl = cursor.getString(cursor.getColumnIndex("imagerUrl"));
            data.name = cursor.getString(cursor.getColumnIndex("name"));
            data.singer = cursor.getString(cursor.getColumnIndex("singer"));
            data.size = cursor.getString(cursor.getColumnIndex("size"));
            datas.add(data);
        }
        cursor.close();
        database.close();
        return datas;
    }


    /**
     * Runs on the caller's open handle and leaves it open, so insertItem can close it once after
     * inserting.
     */
    private boolean isExist(int markid, SQLiteDatabase database) {
        Cursor cursor = database.query("collections", null, "markId=?", new String[]{String.valueOf(markid)}, null, null, null);
        boolean request = cursor.moveToNext();
        cursor.close();
        return request;
    }

    /**
     * Public form of the duplicate check: opens and closes its own readable handle and is true
     * when at least one row has this markid.
     */
    public boolean requestExist(int markid) {

        SQLiteDatabase database = mHelper.getReadableDatabase();
        Cursor cursor = database.query("collections", null, "markId=?", new String[]{String.valueOf(markid)}, null, null, null);
        boolean request = cursor.moveToNext();
        cursor.close();
        database.close();
        return request;
    }
}
