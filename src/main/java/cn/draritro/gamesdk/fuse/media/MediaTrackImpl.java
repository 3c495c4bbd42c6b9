/*
 * Turns each MediaTrackHandler event into a report through MediaReportRequest, tagged with the
 * configured plugin id and the device UUID. Conversion events each map to a fixed event name and
 * go through report(); lifecycle changes go to logPoint with the game id instead. extendEvent is
 * the one event that passes the caller's callback on. Order polling is delegated: cached orders
 * are read from MediaOrderDbUtils and handed to the PollingUtils singleton.
 */
package cn.draritro.gamesdk.fuse.media;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.tools.UUIDUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Reports each media event through MediaReportRequest: conversion events to the event-report URL,
 * lifecycle changes as client log points. media_sdk is the configured plugin id.
 */
public class MediaTrackImpl implements MediaTrackHandler {
	/**
	 * Plugin id as text, read once at construction; a missing or bad setting gives "-1", and that
	 * is still sent.
	 */
	private final String mediaSdk;

	private MediaTrackImpl(Application app) {
		mediaSdk = String.valueOf(MediaTrackUtils.getPluginId(app));
	}

	/**
	 * Every call builds a new instance that reads the plugin id again; nothing is cached here.
	 */
	public static MediaTrackHandler getMediaTrackHandler(Application app) {
		return new MediaTrackImpl(app);
	}

	private void report(Context context, String event, Map<String, ?> params, IRequestCallback callback) {
		// The UUID is looked up for each report. A null map sends null extras, and any other map
		// is copied into a JSONObject.
		MediaReportRequest.reqApiEventReport(context, mediaSdk, event, UUIDUtils.getUUID(context),
				params == null ? null : new JSONObject(params), callback);
	}

	/**
	 * Nothing is sent yet: the first report fills MediaParamMap once, and that needs an Activity,
	 * so reporting starts with onActive.
	 */
	@Override
	public void onInit(Application app) {
	}

	@Override
	public void onActive(Activity activity) {
		// Sent without extras and without a callback, so the result is not observed.
		report(activity, "active", null, null);
	}

	@Override
	public void executeOrderPolling(Activity activity, ImplCallback implCallback, CacheOrderInfo.CacheOrderCallback callback) {
		// Reads the table at call time; rows added after this call are not included.
		for (CacheOrderInfo order : MediaOrderDbUtils.queryAll(activity)) {
			// All orders share the one poller; an order id already being polled gets its entry and
			// callback replaced by this one.
			PollingUtils.getInstance().executePolling(activity, order, implCallback, callback);
		}
	}

	@Override
	public void extendEvent(Activity activity, Map<String, Object> params, IRequestCallback callback) {
		report(activity, "extend", params, callback);
	}

	@Override
	public void onLifeRecycle(Activity activity, Map<String, String> params) {
		// Goes to logPoint, not the event report, and identifies the game by its id as text
		// instead of the device UUID.
		MediaReportRequest.logPoint(activity, mediaSdk, "life_recycle", MetaDataUtil.getGameId(activity) + "", new JSONObject(params));
	}

	@Override
	public void onRoleCreate(Activity activity, Map<String, String> params) {
		report(activity, "create_role", params, null);
	}

	@Override
	public void onRoleUpgrade(Activity activity, Map<String, String> params) {
		report(activity, "role_upgrade", params, null);
	}

	@Override
	public void onRoleLogin(Activity activity, Map<String, String> params) {
		report(activity, "role_login", params, null);
	}

	@Override
	public void onUserLogout(Activity activity, Map<String, String> params) {
		report(activity, "logout", params, null);
	}

	@Override
	public void onOrder(Context context, Map<String, String> params) {
		report(context, "order", params, null);
	}

	@Override
	public void onOrderSuccess(Context context, Map<String, String> params) {
		// Payment success is reported under the event name "pay", creation under "order".
		report(context, "pay", params, null);
	}

	@Override
	public void onRegister(Activity activity) {
		report(activity, "register", null, null);
	}

	@Override
	public void onUserLogin(Activity activity, Map<String, String> params) {
		report(activity, "login", params, null);
	}
}
