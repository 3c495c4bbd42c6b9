/*
 * Source that EventTrackManager queries on each event for the URL and the common and role
 * parameters.
 */
package cn.draritro.gamesdk.base.track;

import org.json.JSONObject;

/**
 * Supplies, at the time of each event, where events go and the params sent with them.
 */
public interface TrackListener {
	JSONObject getRoleParam();

	String getFuseDomain();

	JSONObject getCommonParam();
}
