/*
 * Adapts the game's CommonInterface calls to NoxSDKPlatform and turns each asynchronous listener
 * result into an ImplCallback call. init must run first: it reads the app id and key from manifest
 * metadata into appEntity and initialises the platform. When the init result arrives, it registers
 * a floating-window logout listener before reporting that result. The stored callback and appId
 * are then used by charge, login, exit and reLogin. Of the lifecycle methods, only pause, resume
 * and destroy are forwarded, and reLogin chains a logout into the same login path.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.SdkLoginInfo;
import cn.draritro.gamesdk.base.inter.CommonInterface;
import cn.draritro.gamesdk.base.inter.IActivityCycle;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;

import com.bignox.sdk.NoxSDKPlatform;
import com.bignox.sdk.export.entity.KSAppEntity;
import com.bignox.sdk.export.entity.KSConsumeEntity;
import com.bignox.sdk.export.entity.KSUserEntity;
import com.bignox.sdk.export.entity.KSUserRoleEntity;
import com.bignox.sdk.export.listener.NoxEvent;
import com.bignox.sdk.export.listener.OnConsumeListener;
import com.bignox.sdk.export.listener.OnExitListener;
import com.bignox.sdk.export.listener.OnInitListener;
import com.bignox.sdk.export.listener.OnLoginListener;
import com.bignox.sdk.export.listener.OnLogoutListener;

import org.json.JSONException;
import org.json.JSONObject;

public class YeshenChannel implements CommonInterface, IActivityCycle {
	/**
	 * Set by init and read by every listener, so charge, login, exit and reLogin depend on init
	 * having run.
	 */
	private ImplCallback callback;

	// 渠道参数
	private KSAppEntity appEntity = new KSAppEntity();
	/**
	 * Also read by charge to build the private info string.
	 */
	private String appId;
	private String appKey;

	@Override
	public void charge(Activity activity, KKKGameChargeInfo chargeInfo) {
		KSConsumeEntity consumeEntity = new KSConsumeEntity();
		consumeEntity.setGoodsTitle(chargeInfo.getProductName());
		consumeEntity.setGoodsOrderId(chargeInfo.getOrderId());
		consumeEntity.setGoodsDesc(chargeInfo.getDes());
		// Private info joins appId and order id with "||"; e.g. app id A and order O1 give
		// "A||O1".
		consumeEntity.setPrivateInfo(appId + "||" + chargeInfo.getOrderId());
		// The amount is passed in the same unit getAmount() returns.
		consumeEntity.setOrderCoin(chargeInfo.getAmount());
		consumeEntity.setNotifyUrl(chargeInfo.getChannelNotifyUrl());
		KSUserRoleEntity userRoleEntity = new KSUserRoleEntity();
		userRoleEntity.setRoleId(chargeInfo.getRoleId());
		userRoleEntity.setRoleName(chargeInfo.getRoleName());
		NoxSDKPlatform.getInstance().noxConsume(consumeEntity, userRoleEntity,
				new OnConsumeListener() {

					@Override
					public void finish(NoxEvent<KSConsumeEntity> event) {
						Logger.d("charge status code = " + event.getStatus()
								+ " , msg = " + event.getMessage());
						// Status 0 maps to 0, every other status to -1.
						if (event.getStatus() == 0) {
							callback.onPayFinish(0);
						} else {
							callback.onPayFinish(-1);
						}
					}
				});
	}

	@Override
	public void controlFlow(Activity activity, boolean isShow) {
	}

	@Override
	public boolean getAdult(Activity activity) {
		return false;
	}

	@Override
	public String getChannelName() {
		return "yeshen";
	}

	@Override
	public String getChannelVersion() {
		return "3.4";
	}

	@Override
	public String getUserId() {
		return CommonBackLoginInfo.getInstance().userId;
	}

	@Override
	public boolean hasExitView() {
		return true;
	}

	@Override
	public void init(Activity activity, KKKGameInitInfo initInfo,
			final ImplCallback callback) {
		this.callback = callback;
		// The keys come from manifest metadata via MetaDataUtil, read through the Activity passed
		// here.
		appId = MetaDataUtil.getAppIdSting(activity);
		appKey = MetaDataUtil.getAppkey(activity);
		Logger.d("APPID" + " = " + appId);
		appEntity.setAppId(appId);
		appEntity.setAppKey(appKey);
		NoxSDKPlatform.init(appEntity, activity, new OnInitListener() {
			@Override
			public void finish(NoxEvent<KSAppEntity> event) {
				Logger.d("init status code = " + event.getStatus() + " , msg = "
						+ event.getMessage());
				// The logout listener is registered whatever the init status, before success or
				// failure is reported.
				NoxSDKPlatform.getInstance().registerLogoutListener(
						new OnLogoutListener() {

							@Override
							public void finish(NoxEvent<KSUserEntity> logoutEvent) {
								Logger.d("Floating window logout status code = "
										+ logoutEvent.getStatus()
										+ " , msg = "
										+ logoutEvent.getMessage());
								// A successful floating-window logout is reported as a relogin
								// with code 3, not through logoutOnFinish; other statuses are only
								// logged.
								if (logoutEvent.getStatus() == 0) {
									callback.reloginOnFinish(3, "浮标切换账号");
								}

							}
						});
				// Init counts as successful only for status 1005, unlike the other listeners here,
				// which treat 0 as success.
				if (event.getStatus() == 1005) {
					YeshenChannel.this.callback.initOnFinish(0, "SDK初始化成功");
				} else {
					YeshenChannel.this.callback.initOnFinish(-1, "SDK初始化失败");
				}
			}
		});
	}

	@Override
	public void login(final Activity activity, final SdkLoginInfo paramsSdk) {
		NoxSDKPlatform.getInstance().noxLogin(new OnLoginListener() {

			@Override
			public void finish(NoxEvent<KSUserEntity> event) {
				Logger.d("login status code = " + event.getStatus()
						+ " , msg = "
						+ event.getMessage());
				// Any non-zero status becomes onLoginFail(-1).
				if (event.getStatus() != 0) {
					callback.onLoginFail(-1);
				} else {
					// The access token and uid go into the params JSON, and the uid is also passed
					// as the first argument.
					JSONObject params = new JSONObject();
					try {
						params.put("accessToken", event.getObject()
								.getAccessToken());
						params.put("uid", event.getObject().getUid());

						callback.onLoginSuccess(event.getObject().getUid(), "",
								params, null, null);
					} catch (JSONException e) {
						// On a JSON error the game gets no login result.
						e.printStackTrace();
					}
				}
			}
		});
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

	}

	@Override
	public boolean showExitView(final Activity activity) {
		// The exit outcome arrives later in this listener, while the method itself returns true at
		// once.
		NoxSDKPlatform.getInstance().noxExit(new OnExitListener() {

			@Override
			public void finish(NoxEvent<KSAppEntity> event) {
				Logger.d("exit status code = " + event.getStatus() + " , msg = "
						+ event.getMessage());
				// Status 0 exits and 4101 is a cancel. 4102 makes this class show its own confirm
				// dialog, and any other status is reported to the game as a failure.
				switch (event.getStatus()) {
				case 0:
					callback.exitViewOnFinish(0, "退出游戏");
					break;
				case 4101:
					callback.exitViewOnFinish(-1, "取消退出");
					break;

				case 4102:
					// The dialog is built on the Activity captured from showExitView.
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							activity);
					alertDialog.setTitle("提示");
					alertDialog.setMessage("是否退出游戏?");
					// Because the dialog is cancelable, dismissing it with back presses neither
					// button, and no exit callback is sent.
					alertDialog.setCancelable(true);
					alertDialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									callback.exitViewOnFinish(0, "退出游戏");
								}
							});
					alertDialog.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									callback.exitViewOnFinish(-1, "取消退出");
								}
							});
					alertDialog.show();
					break;

				default:
					callback.exitViewOnFinish(-1, "退出失败");
					break;
				}
			}
		});
		return true;
	}

	@Override
	public boolean showPersonView(Activity activity) {
		return false;
	}

	@Override
	public void onDestroy(Activity activity) {
		// Releases the platform; pause and resume are the only other lifecycle hooks forwarded.
		NoxSDKPlatform.getInstance().noxDestroy();
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {

	}

	@Override
	public void onPause(Activity activity) {
		NoxSDKPlatform.getInstance().noxPause();
	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {
		NoxSDKPlatform.getInstance().noxResume();
	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void reLogin(final Activity activity, final SdkLoginInfo paramsSdk) {
		// Logs out first and, on status 0, calls login with the same arguments; a failed logout
		// sends nothing to the game.
		NoxSDKPlatform.getInstance().noxLogout(new OnLogoutListener() {
			@Override
			public void finish(NoxEvent<KSUserEntity> event) {
				Logger.d("logout status code = " + event.getStatus()
						+ " , msg = "
						+ event.getMessage());
				if (event.getStatus() == 0) {
					login(activity, paramsSdk);
				}
			}
		});
	}
}
