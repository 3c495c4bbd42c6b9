/*
 * Contract between the SDK flow and a media attribution tracker: each method stands for one game
 * or payment moment, and an implementation turns it into a report. executeOrderPolling links the
 * tracker to the cached orders, so payments found later still reach the order callback.
 */
package cn.draritro.gamesdk.fuse.media;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.ImplCallback;

import java.util.Map;

/**
 * The events the SDK reports to the media (ad attribution) tracker. Map values go out as the
 * event's extra fields.
 */
public interface MediaTrackHandler {
	/**
	 * Takes the Application rather than an Activity, since it can be called before any Activity is
	 * at hand.
	 */
	void onInit(Application app);

	/** First launch after privacy consent: the activation event. */
	void onActive(Activity activity);

	/** Resumes polling for every order still cached from earlier runs. */
	void executeOrderPolling(Activity activity, ImplCallback implCallback, CacheOrderInfo.CacheOrderCallback callback);

	/** {"extend_event": id}; callback may be null. */
	void extendEvent(Activity activity, Map<String, Object> params, IRequestCallback callback);

	/** {"lifeRecycle": "onPause" | "onResume"}. */
	void onLifeRecycle(Activity activity, Map<String, String> params);

	/** {role_id, level}. */
	void onRoleCreate(Activity activity, Map<String, String> params);

	void onRoleUpgrade(Activity activity, Map<String, String> params);

	void onRoleLogin(Activity activity, Map<String, String> params);

	/** params may be null. */
	void onUserLogout(Activity activity, Map<String, String> params);

	/** {amount, order_id}: an order was created. */
	void onOrder(Context context, Map<String, String> params);

	/** {amount, order_id}: the order was paid. */
	void onOrderSuccess(Context context, Map<String, String> params);

	/**
	 * No map: registration reports only the event itself.
	 */
	void onRegister(Activity activity);

	/** {"user_id": cp user id}. */
	void onUserLogin(Activity activity, Map<String, String> params);
}
