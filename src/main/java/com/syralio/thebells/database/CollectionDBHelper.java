/*
 * Opens the local database at version 1 and creates its single collections table on first use;
 * CollectionDao does all reads and writes on it.
 */
package com.syralio.thebells.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CollectionDBHelper extends SQLiteOpenHelper {


	public CollectionDBHelper(Context context) {
		super(context, "wclBells.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// markId holds the ringtone id that CollectionDao uses to find duplicates, and imagerUrl
		// holds the image URL; the autoincrement _id only orders rows.
		String createTable="create table collections (_id integer primary key autoincrement," +
				"auditionUrl text," +
				"count varchar(10)," +
				"duration varchar(10)," +
				"markId Integer," +
				"imagerUrl text," +
				"name varchar(20)," +
				"singer varchar(20)," +
				"size varchar(10))";
		db.execSQL(createTable);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
