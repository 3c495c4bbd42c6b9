/*
 * Adapts the platform's own account SDK to CommonInterface. init stores the ImplCallback and
 * starts SdkCenterManger, and login and reLogin open its views and report through one shared login
 * listener. charge opens the H5 pay page, then asks the fuse server for the order's status once
 * the page closes. Role reports are no-ops, and exit, person view and adult checks return false.
 * Every result goes through the ImplCallback, which only init sets, so init must run before any
 * other call.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.entity.SdkLoginInfo;
import cn.draritro.gamesdk.base.inter.CommonInterface;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.fuse.CommonSdkMangerImpl;
import cn.draritro.gamesdk.fuse.http.DomainFuseRequest;
import cn.draritro.sdk.SdkCenterManger;
import cn.draritro.sdk.api.InitCallBack;
import cn.draritro.sdk.api.LoginCallBack;
import cn.draritro.sdk.entry.KkkinitInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform's own channel: account through SdkCenterManger, pay through the H5 pay page.
 */
public class BaseChannel implements CommonInterface {
	/** pay_channel_id sent to the H5 pay page. */
	protected static final int PAY_TYPE = 0;
	/**
	 * Set only in init; all results of init, login, relogin and charge are reported through it.
	 */
	protected ImplCallback callback;

	@Override
	public void init(Activity activity, KKKGameInitInfo info, ImplCallback implCallback) {
		this.callback = implCallback;
		KkkinitInfo initInfo = new KkkinitInfo();
		// A fromId of -1 means none was passed in: take the local one.
		if (info.getFromId3k() != -1) {
			// A fromId of 1001, for example, is passed on as the string "1001".
			initInfo.setFromId(info.getFromId3k() + "");
		} else {
			initInfo.setFromId(MetaDataUtil.getChanleId(activity) + "");
		}
		// Debug is applied before SdkCenterManger.init is called, so the flag is already set when
		// its init runs.
		setDebug(info.isDebug());
		initInfo.setGameId(MetaDataUtil.getAppId(activity) + "");
		initInfo.setLandS(info.isLandScape());
		SdkCenterManger.getInstance().init(activity, initInfo, new InitCallBack() {
			@Override
			public void callback(int code, String desc) {
				Logger.d("code: " + code + " ,desc: " + desc);
				// Only code 0 counts as success; every other code reaches the game as -1.
				if (code == 0) {
					callback.initOnFinish(0, "初始化成功");
				} else {
					callback.initOnFinish(-1, "初始化失败");
				}
			}
		});
	}

	@Override
	public void login(Activity activity, SdkLoginInfo params) {
		SdkCenterManger.getInstance().showloginView(activity, loginCallBack());
	}

	@Override
	public void reLogin(Activity activity, SdkLoginInfo params) {
		SdkCenterManger.getInstance().showReloginView(activity, loginCallBack());
	}

	/** 0 hands uid, time and sign on as the login info; any other code is a failed login. */
	private LoginCallBack loginCallBack() {
		return new LoginCallBack() {
			@Override
			public void callback(int code, String uid, String time, String sign, String extra) {
				Logger.d("login code " + code + " uid " + uid);
				// Any non-zero code ends as onLoginFail(-1); the original code is only logged.
				if (code != 0) {
					callback.onLoginFail(-1);
					return;
				}
				try {
					JSONObject data = new JSONObject();
					data.put("uid", uid);
					data.put("time", time);
					data.put("sign", sign);
					// uid is passed both as the user id and inside data, and the second argument
					// is an empty string.
					callback.onLoginSuccess(uid, "", data, null, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Opens the H5 pay page; when the page closes, the order's status on the fuse server decides
	 * the pay result (status 1 = paid).
	 */
	@Override
	public void charge(final Activity activity, final KKKGameChargeInfo params) {
		// Assigned before the page starts because FuseWebActivity reads and clears it in
		// onDestroy. A second charge before the first page closes replaces the first listener, so
		// only the later order is checked.
		CommonSdkMangerImpl.webCallback = new ICallback() {
			@Override
			public void onSuccess(String url) {
				DomainFuseRequest.queryOrderStatus(activity, params.getOrderId(), new IRequestCallback() {
					@Override
					public void onResponse(ResultInfo result) {
						boolean paid = false;
						try {
							// Paid only when the request succeeded and data holds status 1; code 0
							// with {"status":0}, or unreadable data, gives -2.
							paid = result.code == 0 && new JSONObject(result.data).optInt("status") == 1;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 0 means paid; -2 covers both unpaid and unknown.
						callback.onPayFinish(paid ? 0 : -2);
					}
				});
			}

			@Override
			public void onFailure(String msg, int code) {
				// Any failure report is treated as not paid (-2).
				callback.onPayFinish(-2);
			}
		};
		H5PayHelper.startH5Pay(activity, params, PAY_TYPE);
	}

	@Override
	public void controlFlow(Activity activity, boolean isShow) {
		SdkCenterManger.getInstance().controlFlowView(activity, false);
	}

	@Override
	public boolean getAdult(Activity activity) {
		return false;
	}

	@Override
	public String getUserId() {
		// Read from the shared CommonBackLoginInfo, not from this channel's login listener.
		return CommonBackLoginInfo.getInstance().userId;
	}

	@Override
	public void onDestroy(Activity activity) {
		SdkCenterManger.getInstance().DoRelease(activity);
	}

	@Override
	public void roleCreate(Activity activity, KKKGameRoleData roleData) {
	}

	@Override
	public void roleLevelUpdate(Activity activity, KKKGameRoleData roleData) {
	}

	@Override
	public void roleLogin(Activity activity, KKKGameRoleData roleData) {
	}

	@Override
	public void setDebug(boolean isDebug) {
		SdkCenterManger.getInstance().setDebuggable(isDebug);
		// Also switches the shared Logger, so the whole SDK follows this channel's debug flag.
		Logger.DEBUG = isDebug;
	}

	@Override
	public boolean showExitView(Activity activity) {
		return false;
	}

	@Override
	public boolean hasExitView() {
		return false;
	}

	@Override
	public boolean showPersonView(Activity activity) {
		return false;
	}

	@Override
	public String getChannelName() {
		// Fixed name and version reported for this channel.
		return "3k";
	}

	@Override
	public String getChannelVersion() {
		return "1.0.0";
	}
}
