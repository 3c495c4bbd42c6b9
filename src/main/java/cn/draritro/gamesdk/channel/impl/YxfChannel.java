/*
 * Adapts the Yaoyue release SDK to the common channel interfaces. Every SDK call shares one
 * listener, sdkCallback, which turns init, login, pay, exit and logout events into ImplCallback
 * calls, so init must run first to store that callback. Role methods remember the last role and
 * whether one has entered the game, and buildGameInfo sends either that role or placeholder values
 * with each SDK call. getOrderId stores the sign returned by the server in a field that charge
 * later puts into the pay info, so an order must be requested before payment. Lifecycle methods
 * forward to the SDK and record the current activity.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.entity.SdkLoginInfo;
import cn.draritro.gamesdk.base.inter.CommonInterface;
import cn.draritro.gamesdk.base.inter.IActivityCycle;
import cn.draritro.gamesdk.base.inter.IOrder;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.util.Logger;

import com.yaoyue.release.ICallback;
import com.yaoyue.release.YYReleaseSDK;
import com.yaoyue.release.model.GameInfo;
import com.yaoyue.release.model.GamePayInfo;
import com.yaoyue.release.model.UserInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class YxfChannel implements CommonInterface, IActivityCycle, IOrder {
	private ImplCallback callback;
	private SdkLoginInfo loginInfo;
	private KKKGameRoleData roleData;
	private Activity activity;

	private String userId;
	private String appId;
	private String sign;
	/**
	 * True after roleCreate or roleLogin and false again after reLogin or logoutSuccess; it
	 * decides whether buildGameInfo uses real or placeholder role data.
	 */
	private boolean roleEntered = false;

	/**
	 * Single listener passed to every SDK call; each event is translated into the matching
	 * ImplCallback result.
	 */
	private ICallback sdkCallback = new ICallback() {
		@Override
		public void exitSuccess() {
			callback.exitViewOnFinish(0, "退出游戏");
			Logger.d("sdk资源释放成功");
		}

		@Override
		public void initSuccess() {
			callback.initOnFinish(0, "初始化成功");
		}

		@Override
		public void loginSuccess(UserInfoModel userData) {
			Logger.d("loginSuccess platformId : " + userData.pid + " , appId : " + userData.appId);
			// appId and userId are kept in fields; the login payload carries the session id,
			// platform id, app id and a fixed platform_api_version of 4, and the user name is
			// passed next to the id.
			appId = userData.appId;
			userId = userData.id;
			JSONObject object = new JSONObject();
			try {
				object.put("sessionId", userData.sessionId);
				object.put("platformId", userData.pid);
				object.put("appId", userData.appId);
				object.put("platform_api_version", 4);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callback.onLoginSuccess(userData.id, userData.userName, object, null, null);
		}

		@Override
		public void paySuccess(String msg) {
			Logger.d("paySuccess , msg : " + msg);
			callback.onPayFinish(0);
		}

		// 异常回调
		@Override
		public void onError(int errorCode, String msg) {
			Logger.d("onError code : " + errorCode + " , msg : " + msg);
			// Codes other than 1, 2 and 3 are only logged, with no callback.
			switch (errorCode) {
				case 1:
					callback.initOnFinish(-1, "初始化失败");
					break;
				case 2:
					callback.onLoginFail(-1);
					// 继续执行 case 3
				case 3:
					callback.onPayFinish(-2);
					break;
			}
		}

		/**
		 * 注销成功后重新登录。
		 */
		@Override
		public void logoutSuccess() {
			Logger.d("切换账号");
			// The role flag is cleared before logging in again, so calls until the next role login
			// carry placeholder role data.
			roleEntered = false;
			login(activity, loginInfo);
		}

		@Override
		public void createRoleSuccess() {
		}

		@Override
		public void setGameInfoSuccess(String timestamp) {
			Logger.d("角色进入游戏成功 timestamp : " + timestamp);
		}
	};

	@Override
	public void charge(Activity activity, KKKGameChargeInfo payRequest) {
		this.activity = activity;
		// Payment uses the last stored role and the sign from the latest getOrderId; without an
		// earlier role login the game info holds placeholders.
		YYReleaseSDK.getInstance().doPay(activity, buildGameInfo(roleData), buildPayInfo(payRequest), sdkCallback);
	}

	@Override
	public void controlFlow(Activity activity, boolean isHide) {
		this.activity = activity;
	}

	@Override
	public boolean getAdult(Activity activity) {
		this.activity = activity;
		return false;
	}

	@Override
	public void getOrderId(Activity activity, final KKKGameChargeInfo chargeInfo, final IRequestCallback requestCallback) {
		// No extra is sent for this channel. The sign is reset to empty whenever the reply has no
		// data or no ext_channel_resp, so charge does not reuse an earlier sign in those cases; on
		// a parse error the sign and state keep their old values.
		callback.getOrderId(null, chargeInfo, new IRequestCallback() {
			@Override
			public void onResponse(final ResultInfo resultInfo) {
				try {
					if (resultInfo != null && !TextUtils.isEmpty(resultInfo.data)) {
						Logger.d("yxf resultInfo = " + resultInfo.data);
						JSONObject json = new JSONObject(resultInfo.data);
						if (json.has("ext_channel_resp")) {
							chargeInfo.setState(true);
							JSONObject channelResp = json.getJSONObject("ext_channel_resp");
							sign = "";
							if (channelResp.has("sign")) {
								sign = channelResp.getString("sign");
								Logger.d("sign = " + sign);
							}
						} else {
							// 不包含 ext_channel_resp 时视为失败
							chargeInfo.setState(false);
							sign = "";
						}
					} else {
						chargeInfo.setState(false);
						sign = "";
					}
					if (resultInfo != null) {
						chargeInfo.setMsg(resultInfo.msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// requestCallback is called for every reply, including null and malformed ones.
				requestCallback.onResponse(resultInfo);
			}
		});
	}

	@Override
	public boolean hasExitView() {
		return true;
	}

	@Override
	public String getUserId() {
		return CommonBackLoginInfo.getInstance().userId;
	}

	@Override
	public String getChannelName() {
		return "yxf";
	}

	@Override
	public String getChannelVersion() {
		return "5.5";
	}

	@Override
	public void init(Activity activity, KKKGameInitInfo initRequest, ImplCallback callback) {
		this.activity = activity;
		this.callback = callback;
		// 调用 onCreate 并初始化 sdk
		YYReleaseSDK.getInstance().onCreate(activity);
		YYReleaseSDK.getInstance().sdkInit(activity, sdkCallback);
	}

	@Override
	public void login(Activity activity, SdkLoginInfo params) {
		this.activity = activity;
		YYReleaseSDK.getInstance().sdkLogin(activity, sdkCallback);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		this.activity = activity;
		YYReleaseSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy(Activity activity) {
		this.activity = activity;
		YYReleaseSDK.getInstance().onSdkDestory(activity);
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		this.activity = activity;
		YYReleaseSDK.getInstance().onNewIntent(intent);
	}

	@Override
	public void onPause(Activity activity) {
		this.activity = activity;
		YYReleaseSDK.getInstance().onSdkPause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		this.activity = activity;
		YYReleaseSDK.getInstance().onRestart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		this.activity = activity;
		YYReleaseSDK.getInstance().onSdkResume(activity);
	}

	@Override
	public void onStart(Activity activity) {
		this.activity = activity;
		YYReleaseSDK.getInstance().onSdkStart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		this.activity = activity;
		YYReleaseSDK.getInstance().onSdkStop(activity);
	}

	@Override
	public void reLogin(Activity activity, SdkLoginInfo params) {
		this.activity = activity;
		roleEntered = false;
		// The logout result arrives through logoutSuccess, which starts a new login at once.
		YYReleaseSDK.getInstance().onSdkLogOut(activity, buildGameInfo(roleData), sdkCallback);
	}

	@Override
	public void roleCreate(Activity activity, KKKGameRoleData params) {
		this.activity = activity;
		this.roleData = params;
		roleEntered = true;
		YYReleaseSDK.getInstance().createRole(activity, buildGameInfo(roleData), sdkCallback);
	}

	/**
	 * Updates the stored role without setting the entered flag, so a level update before any role
	 * login or creation still sends placeholders.
	 */
	@Override
	public void roleLevelUpdate(Activity activity, KKKGameRoleData params) {
		this.activity = activity;
		this.roleData = params;
		YYReleaseSDK.getInstance().levelUpdate(activity, buildGameInfo(roleData));
	}

	@Override
	public void roleLogin(Activity activity, KKKGameRoleData params) {
		this.activity = activity;
		this.roleData = params;
		roleEntered = true;
		YYReleaseSDK.getInstance().setGameInfo(activity, buildGameInfo(roleData), true, sdkCallback);
	}

	@Override
	public boolean showExitView(Activity activity) {
		this.activity = activity;
		// Returns false even though hasExitView returns true; the exit outcome reaches the host
		// only through exitSuccess.
		YYReleaseSDK.getInstance().onSdkExit(activity, buildGameInfo(roleData), sdkCallback);
		return false;
	}

	@Override
	public boolean showPersonView(Activity activity) {
		this.activity = activity;
		return false;
	}

	@Override
	public void setDebug(boolean isDebug) {

	}

	private GamePayInfo buildPayInfo(KKKGameChargeInfo payRequest) {
		Logger.d(" getGamePayInfo sign : " + sign);
		GamePayInfo gamePayInfo = new GamePayInfo();
		// The amount is passed as its plain number string with no unit conversion, so an amount of
		// 600 becomes "600".
		gamePayInfo.setMoney(payRequest.getAmount() + "");
		gamePayInfo.setCpOrderId(payRequest.getOrderId());
		gamePayInfo.setExtInfo(payRequest.getCallBackInfo());
		//设置一个用以接收订单信息的 URL
		gamePayInfo.setNotifyUrl(payRequest.getChannelNotifyUrl());
		//商品id，优先采用CP商品id
		if(!TextUtils.isEmpty(payRequest.getProductIdCp())){
			gamePayInfo.setProductId(payRequest.getProductIdCp());
		}else{
			gamePayInfo.setProductId(payRequest.getProductId());
		}
		gamePayInfo.setProductCount(1);
		gamePayInfo.setProductName(payRequest.getProductName());
		// Sign from the latest getOrderId reply, or empty when that reply had none.
		gamePayInfo.setSign(sign);
		return gamePayInfo;
	}

	/**
	 * roleData is read only when roleEntered is set, which roleCreate and roleLogin do after
	 * storing a role.
	 */
	private GameInfo buildGameInfo(KKKGameRoleData roleData) {
		GameInfo gameInfo = new GameInfo();
		Logger.d("enterGame : " + roleEntered);
		// 角色进入游戏后使用真实角色信息
		if (roleEntered) {
			gameInfo.setZoneId(roleData.getServerId());
			gameInfo.setZoneName(roleData.getServerName());
			gameInfo.setRoleId(roleData.getRoleId());
			gameInfo.setRoleName(roleData.getRoleName());
			gameInfo.setRoleLevel(roleData.getRoleLevel());
			gameInfo.setServerId(roleData.getServerId());
			gameInfo.setVipLevel(roleData.getVipLevel());
		} else {
			// 尚未进入角色时各项都填 1
			gameInfo.setZoneId("1");
			gameInfo.setZoneName("1");
			gameInfo.setRoleId("1");
			gameInfo.setRoleName("1");
			gameInfo.setRoleLevel("1");
			gameInfo.setServerId("1");
			gameInfo.setVipLevel("1");
		}
		return gameInfo;
	}

}
