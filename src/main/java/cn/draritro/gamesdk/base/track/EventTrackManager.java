/*
 * Lazily created singleton that turns a track event into a JSON body and posts it through
 * HttpDispatcher. Everything it needs comes from the TrackListener: the target URL and the common
 * and role parameters. These are read at the moment of each call, so later changes in the listener
 * reach later events.
 */
package cn.draritro.gamesdk.base.track;

import android.content.Context;

import cn.draritro.gamesdk.fuse.http.HttpDispatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts tracking events to the fuse track URL. Events before a listener is set are dropped.
 */
public class EventTrackManager {
	private static EventTrackManager instance;
	private TrackListener listener;

	private EventTrackManager() {
	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized EventTrackManager getInstance() {
		if (instance == null) {
			instance = new EventTrackManager();
		}
		return instance;
	}

	public void setTrackListener(TrackListener listener) {
		this.listener = listener;
	}

	/** The common params of the listener, read now; null without a listener. */
	public JSONObject getCommonInfo() {
		return listener == null ? null : listener.getCommonParam();
	}

	/**
	 * Sends {"type", "event_id", "args": [...], "common", "role"}; the answer is not used.
	 */
	public void invokeTrackEvent(Context context, int type, int eventId, String... args) {
		if (listener == null) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("event_id", eventId);
			JSONArray array = new JSONArray();
			for (String arg : args) {
				array.put(arg);
			}
			json.put("args", array);
			json.put("common", listener.getCommonParam());
			json.put("role", listener.getRoleParam());
		} catch (JSONException e) {
			// A failed put is only printed; the possibly partial JSON is still posted below.
			e.printStackTrace();
		}
		HttpDispatcher.postJson(context, listener.getFuseDomain(), json, null);
	}
}
