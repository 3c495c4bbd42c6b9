/*
 * Callback surface from a channel adapter to the fuse layer. Its *OnFinish methods have the same
 * names and signatures as KKKGameCallBack. The other methods ask for server work: order ids, order
 * notices, game server ids and token refresh. Their answers come back through IRequestCallback, or
 * as return values for getPaySign and the postQuXuan* methods.
 */
package cn.draritro.gamesdk.base.inter;

import android.app.Activity;
import android.os.Handler;

import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * How a channel adapter reports back to the fuse layer (implemented by FuseCallbackImpl).
 */
public interface ImplCallback {
	void initOnFinish(int code, String msg);

	/** isLogin null means a fresh login, "1" a user switch. */
	void onLoginSuccess(String uid, String name, JSONObject channelInfo, String isLogin, Handler handler);

	void onLoginFail(int code);

	void loginOnFinish(int code, String msg);

	void logoutOnFinish(int code, String msg);

	void reloginOnFinish(int code, String msg);

	/** 0 = paid, anything else = not completed. */
	void onPayFinish(int code);

	void chargeOnFinish(int code, String msg);

	void exitViewOnFinish(int code, String msg);

	void extendFunctionOnFinish(String functionName, String msg);

	/**
	 * Fuse-side end of IOrder.getOrderId; the order answer arrives through callback.
	 */
	void getOrderId(JSONObject ext, KKKGameChargeInfo info, IRequestCallback callback);

	void callRequest(String functionName, JSONObject json, IRequestCallback callback);

	/**
	 * Overload that also passes an Activity; the answer still comes through callback.
	 */
	void callRequest(Activity activity, String functionName, JSONObject json, IRequestCallback callback);

	void getGameServerId(KKKGameRoleData data, IRequestCallback callback);

	JSONObject getPaySign(JSONObject json);

	void noticeOrder(String chOrderId, String transIds, String cpOrderId, JSONObject json);

	/**
	 * Unlike noticeOrder, this one reports its outcome through callback.
	 */
	void noticeOrderWithResult(JSONObject json, IRequestCallback callback);

	void onInit(String channelName, HashMap<String, String> channelCallbackInfo);

	void refreshToken(JSONObject json);

	String postQuXuanQRCodeState(HashMap<String, String> params);

	String postQuXuanWeChatState(HashMap<String, String> params);

	String postQuXuanInviteFunc(HashMap<String, String> params);

	String postQuXuanSvipState(HashMap<String, String> params);

	String postQuXuanInviteState(HashMap<String, String> params);
}
