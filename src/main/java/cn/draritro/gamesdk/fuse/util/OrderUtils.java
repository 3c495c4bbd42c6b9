/*
 * Reports channel pay notices to a server and keeps the ones not accepted in a local SQLite table
 * for resending. noticeOrder wraps a notice in an OrderBean and passes it to send, which rebuilds
 * the request body from ext plus the three ids. Its callback inserts a row when the answer is
 * missing or not code 0. reportLocalOrders reads the kept rows through queryLocalOrders, resends
 * each through the same send path and deletes a row once code 0 comes back. Every database access
 * opens and closes its own helper.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.draritro.gamesdk.base.db.bean.OrderBean;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.fuse.http.DomainFuseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Channel order requests. A pay notice the server did not accept is kept in SQLite (the notice
 * JSON in ext, its account under "openid") until reportLocalOrders delivers it.
 */
public class OrderUtils {
	private static final String TABLE = "local_order";

	/**
	 * Each call builds a new helper on the application context, and every caller here closes it
	 * with try-with-resources. The version stays 1 and onUpgrade is empty, so an existing table is
	 * never altered by this helper.
	 */
	private static SQLiteOpenHelper open(Context context) {
		return new SQLiteOpenHelper(context.getApplicationContext(), "fuse_local_order.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The rows have no key column, so a row is later found by ext and create_time
				// together.
				db.execSQL("CREATE TABLE " + TABLE + " (ch_order_id TEXT, trans_ids TEXT, cp_order_id TEXT, ext TEXT,"
						+ " account_id TEXT, create_time INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static void queryYsdkUserBalance(Context context, JSONObject params, IRequestCallback callback) {
		DomainFuseRequest.queryYsdkBalance(context, params, callback);
	}

	/**
	 * Posts the channel's pay notice (json, with the three order ids added) to the URL under
	 * "notify_url" in json; an answer other than code 0 keeps the order for a later resend.
	 */
	public static void noticeOrder(Activity activity, String chOrderId, String transIds, String cpOrderId, JSONObject json) {
		// The application context is kept because the callback that stores the order can run after
		// the activity is gone.
		final Context context = activity.getApplicationContext();
		final OrderBean order = new OrderBean();
		order.chOrderId = chOrderId;
		order.transIds = transIds;
		order.cpOrderId = cpOrderId;
		order.ext = json.toString();
		// optString gives "" when the notice has no "openid". That value is what queryLocalOrders
		// later filters on.
		order.accountId = json.optString("openid");
		// Milliseconds since the epoch. The value orders the resends, and together with ext it
		// picks the row to delete.
		order.createTime = System.currentTimeMillis();
		send(context, order, new IRequestCallback() {
			@Override
			public void onResponse(ResultInfo result) {
				// A null result is treated the same as a rejection, so the order is kept in both
				// cases.
				if (result == null || result.code != 0) {
					ContentValues values = new ContentValues();
					values.put("ch_order_id", order.chOrderId);
					values.put("trans_ids", order.transIds);
					values.put("cp_order_id", order.cpOrderId);
					values.put("ext", order.ext);
					values.put("account_id", order.accountId);
					values.put("create_time", order.createTime);
					// Closing the helper also closes the database it opened for the insert.
					try (SQLiteOpenHelper helper = open(context)) {
						helper.getWritableDatabase().insert(TABLE, null, values);
					}
				}
			}
		});
	}

	private static void send(Context context, OrderBean order, IRequestCallback callback) {
		try {
			// ext is parsed again on every send, so the ids go into a new object and the stored
			// ext text never changes. If parsing fails, the error is printed, no request is made
			// and the callback never runs.
			JSONObject body = new JSONObject(order.ext);
			body.put("ch_order_id", order.chOrderId);
			body.put("trans_ids", order.transIds);
			body.put("cp_order_id", order.cpOrderId);
			// The target URL comes from the notice itself; when "notify_url" is absent, null is
			// passed on.
			DomainFuseRequest.reportOrderNotice(context, "POST", body.optString("notify_url", null), body, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The kept orders of one account, or of all accounts for null. */
	public static List<OrderBean> queryLocalOrders(Context context, String accountId) {
		List<OrderBean> list = new ArrayList<>();
		// A null accountId means no WHERE clause, so every row is returned. An empty string
		// matches only the rows stored without an openid.
		String selection = accountId == null ? null : "account_id=?";
		String[] args = accountId == null ? null : new String[]{accountId};
		// Rows come back oldest first (ordered by create_time), and the getters below use the
		// column indices of this projection. The cursor and the helper close when the loop ends.
		try (SQLiteOpenHelper helper = open(context);
		     Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"ch_order_id", "trans_ids", "cp_order_id", "ext",
				     "account_id", "create_time"}, selection, args, null, null, "create_time")) {
			while (c.moveToNext()) {
				OrderBean order = new OrderBean();
				order.chOrderId = c.getString(0);
				order.transIds = c.getString(1);
				order.cpOrderId = c.getString(2);
				order.ext = c.getString(3);
				order.accountId = c.getString(4);
				order.createTime = c.getLong(5);
				list.add(order);
			}
		}
		return list;
	}

	/** Resends the kept orders of the account and deletes each one the server accepts. */
	public static void reportLocalOrders(Activity activity, String accountId) {
		final Context context = activity.getApplicationContext();
		// All kept rows are sent at once without waiting for answers, and each callback deletes
		// only its own row. A rejected resend leaves its row for the next call.
		for (final OrderBean order : queryLocalOrders(context, accountId)) {
			send(context, order, new IRequestCallback() {
				@Override
				public void onResponse(ResultInfo result) {
					if (result != null && result.code == 0) {
						try (SQLiteOpenHelper helper = open(context)) {
							// With no key, ext plus create_time identify the row, so two rows with
							// identical values in both would be deleted together.
							helper.getWritableDatabase().delete(TABLE, "ext=? AND create_time=?",
									new String[]{order.ext, String.valueOf(order.createTime)});
						}
					}
				}
			});
		}
	}

	/** The channel refreshed its login session (token): it replaces the stored session data. */
	public static void refreshToken(Context context, JSONObject json) {
		CommonBackLoginInfo.getInstance().setSessionData(json);
	}
}
