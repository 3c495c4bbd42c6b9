/*
 * Stores, lists and deletes cached media orders in one SQLite table keyed by order id. Each call
 * opens a new helper and closes it through try-with-resources, so no connection stays open between
 * calls. MediaTrackImpl lists the rows to resume polling, and PollingUtils deletes a row once its
 * order is paid.
 */
package cn.draritro.gamesdk.fuse.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The cached media orders, in SQLite (one row per order id).
 */
public class MediaOrderDbUtils {
	private static final String TABLE = "media_order";

	private static SQLiteOpenHelper open(Context context) {
		// The database is at version 1 and onUpgrade is empty, so raising the version here would
		// leave the existing table unchanged.
		return new SQLiteOpenHelper(context.getApplicationContext(), "fuse_media_order.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT PRIMARY KEY, price TEXT, create_time TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** Stores the order, replacing a row with the same order id. */
	public static void insertData(Context context, CacheOrderInfo info) {
		ContentValues values = new ContentValues();
		values.put("order_id", info.getOrderId());
		values.put("price", info.getPrice());
		values.put("create_time", info.getCreateTime());
		try (SQLiteOpenHelper helper = open(context)) {
			helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	public static List<CacheOrderInfo> queryAll(Context context) {
		List<CacheOrderInfo> list = new ArrayList<>();
		// Try-with-resources closes the cursor before the helper that opened its database.
		try (SQLiteOpenHelper helper = open(context);
		     Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"order_id", "price", "create_time"},
				     null, null, null, null, "create_time")) {
			while (c.moveToNext()) {
				list.add(new CacheOrderInfo(c.getString(0), c.getString(1), c.getString(2), 0, 0));
			}
		}
		return list;
	}

	public static void deleteData(Context context, String orderId) {
		try (SQLiteOpenHelper helper = open(context)) {
			// An id with no row deletes nothing.
			helper.getWritableDatabase().delete(TABLE, "order_id=?", new String[]{orderId});
		}
	}
}
