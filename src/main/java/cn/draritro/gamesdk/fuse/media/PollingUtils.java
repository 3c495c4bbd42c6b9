/*
 * One shared poller that asks the media report server which cached orders are paid. executePolling
 * registers an order and its callback by order id and schedules a delayed task on the main looper.
 * Each response drops the paid orders from memory and the database, calls their callbacks, and
 * schedules the next poll while orders remain and polling is not paused. The running flag and
 * removing pollTask before each repost keep at most one poll scheduled.
 */
package cn.draritro.gamesdk.fuse.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.tools.UUIDUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Polls the media report server for the cached orders, every POLL_INTERVAL_MS on the main looper,
 * until it lists them as paid ({"paid_orders": [order ids]} in data). A paid order leaves the
 * database and its callback is called once.
 */
public class PollingUtils {
	public static final long POLL_INTERVAL_MS = 10000;
	/**
	 * Created lazily; its maps outlive pausePolling, so paused orders are still held.
	 */
	private static PollingUtils instance;

	/**
	 * pollTask always runs on the main thread; the maps themselves have no locking.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, CacheOrderInfo> orders = new HashMap<>();
	private final Map<String, CacheOrderInfo.CacheOrderCallback> callbacks = new HashMap<>();
	/**
	 * Application context of the latest executePolling, used by every poll and database delete.
	 */
	private Context context;
	private boolean running;
	private final Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			poll();
		}
	};

	public static synchronized PollingUtils getInstance() {
		if (instance == null) {
			instance = new PollingUtils();
		}
		return instance;
	}

	/** Adds the order to the polled set and starts polling if it is not running. */
	public void executePolling(Context context, CacheOrderInfo order, ImplCallback implCallback,
	                           CacheOrderInfo.CacheOrderCallback callback) {
		// Only the application context is kept, so the Activity passed in is not held.
		this.context = context.getApplicationContext();
		// Registering the same order id again replaces both its order and its callback.
		orders.put(order.getOrderId(), order);
		callbacks.put(order.getOrderId(), callback);
		// The first request goes out after one full interval of 10000 ms, not at once.
		if (!running) {
			running = true;
			handler.postDelayed(pollTask, POLL_INTERVAL_MS);
		}
	}

	/** Stops polling; the orders stay cached for the next executePolling. */
	public void pausePolling() {
		running = false;
		// A request already sent still completes and can finish orders, but its reschedule sees
		// running false and stops.
		handler.removeCallbacks(pollTask);
	}

	private void poll() {
		// The plugin id is read again on every poll.
		String mediaSdk = String.valueOf(MediaTrackUtils.getPluginId(context));
		MediaReportRequest.reqApiReportPolling(context, mediaSdk, UUIDUtils.getUUID(context), new IRequestCallback() {
			@Override
			public void onResponse(ResultInfo result) {
				// Only code 0 is handled as success; a null result or any other code finishes
				// nothing but still reschedules, for example code 1 with orders left polls again
				// after 10000 ms.
				if (result != null && result.code == 0) {
					finishPaid(result.data);
				}
				// One pending poll at most, even if polling was paused and restarted meanwhile.
				handler.removeCallbacks(pollTask);
				// Polling stops itself once no orders remain; the next executePolling starts it
				// again.
				if (running && !orders.isEmpty()) {
					handler.postDelayed(pollTask, POLL_INTERVAL_MS);
				} else {
					running = false;
				}
			}
		});
	}

	private void finishPaid(String data) {
		JSONArray paid;
		try {
			// Data that is not JSON ends this round with nothing finished; optJSONArray gives null
			// when the key is missing or not an array.
			paid = new JSONObject(data).optJSONArray("paid_orders");
		} catch (Exception e) {
			return;
		}
		for (int i = 0; paid != null && i < paid.length(); i++) {
			String orderId = paid.optString(i);
			// remove makes the finish happen at most once: an id listed again later, or never
			// registered here, is skipped.
			CacheOrderInfo order = orders.remove(orderId);
			if (order != null) {
				// The row is deleted before the callback runs, so the callback already sees it
				// gone.
				MediaOrderDbUtils.deleteData(context, orderId);
				CacheOrderInfo.CacheOrderCallback callback = callbacks.remove(orderId);
				if (callback != null) {
					callback.onOrderFinish(order);
				}
			}
		}
	}
}
