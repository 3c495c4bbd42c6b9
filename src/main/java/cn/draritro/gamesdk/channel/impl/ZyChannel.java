/*
 * Adapts the Zhuoyou pay SDK and the SdkCenterManger login SDK to CommonInterface. init must run
 * first: it keeps the callback and initialises the pay SDK. Only after that succeeds does it
 * initialise the login SDK, and the final result is reported through initOnFinish. Login and
 * relogin both report uid, time and sign as the success payload and store the uid in userId.
 * charge converts fen to whole yuan for the pay SDK. Every method that takes an Activity stores it
 * in activity, and init's callbacks read that field when they fire.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.SdkLoginInfo;
import cn.draritro.gamesdk.base.inter.CommonInterface;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.sdk.SdkCenterManger;
import cn.draritro.sdk.api.InitCallBack;
import cn.draritro.sdk.api.LoginCallBack;
import cn.draritro.sdk.entry.KkkinitInfo;

import com.zhuoyou.pay.sdk.ZYGameManager;
import com.zhuoyou.pay.sdk.entity.PayParams;
import com.zhuoyou.pay.sdk.listener.ZYInitListener;
import com.zhuoyou.pay.sdk.listener.ZYRechargeListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ZyChannel implements CommonInterface{

	/**
	 * Replaced on every call, so init's asynchronous callbacks use whichever activity was passed
	 * most recently.
	 */
	private Activity activity;
	protected ImplCallback callback;
	private String userId;
	
	@Override
	public void charge(Activity activity, KKKGameChargeInfo params) {
		this.activity = activity;
		// Amount arrives in fen and the SDK takes whole yuan, so an amount that is not a whole
		// yuan is refused rather than cut.
		if (params.getAmount() < 100 || params.getAmount() % 100 != 0) {
			callback.chargeOnFinish(-1, "充值金额须为整数元");
			return;
		}
		PayParams mPayParams = new PayParams();
		// For example, 1500 fen is passed as 15 yuan.
		mPayParams.setAmount(params.getAmount()/100);
		mPayParams.setPropsName(params.getProductName());
		mPayParams.setOrderId(params.getOrderId());
		// The game's callback info travels as the SDK's extra parameter.
		mPayParams.setExtraParam(params.getCallBackInfo());
		ZYGameManager.pay(mPayParams, this.activity, new ZYRechargeListener() {
			
			@Override
			public void success(PayParams payParams, String msg) {
				// 充值成功回调
				callback.onPayFinish(0);
			}
			
			@Override
			public void fail(PayParams payParams, String msg) {
				// 充值失败回调
				callback.onPayFinish(-2);
			}
		});
	}

	@Override
	public void controlFlow(Activity activity, boolean isShow) {
		this.activity = activity;
		// isShow is not passed on; the flow view is always told false.
		SdkCenterManger.getInstance().controlFlowView(this.activity,
				false);
	}

	@Override
	public boolean getAdult(Activity activity) {
		this.activity = activity;
		return false;
	}

	@Override
	public String getUserId() {
		return CommonBackLoginInfo.getInstance().userId;
	}

	@Override
	public void init(final Activity activity, final KKKGameInitInfo info, ImplCallback callback) {
		this.activity = activity;
		this.callback = callback;
		ZYGameManager.init(activity, new ZYInitListener() {

			@Override
			public void iniSuccess() {
				KkkinitInfo initinfo = new KkkinitInfo();
				// A value of -1 means no from-id was supplied, so the channel id from manifest
				// metadata is used instead.
				if(info.getFromId3k() != -1){
					initinfo.setFromId(info.getFromId3k()+"");
				}else{
					//取本地配置
					initinfo.setFromId(MetaDataUtil.getChanleId(ZyChannel.this.activity) + "");
				}
				Logger.d("chanleId "+initinfo.getFromId());
				setDebug(info.isDebug());
				initinfo.setGameId(MetaDataUtil.getAppId(ZyChannel.this.activity) + "");
				initinfo.setLandS(info.isLandScape());
				SdkCenterManger.getInstance().init(ZyChannel.this.activity, initinfo, new InitCallBack() {
					
					@Override
					public void callback(int code, String desc) {
						Logger.d("code: "+code+" ,desc: "+ desc);
						// Only code 0 counts as success; every other code is reported as -1.
						if (code == 0) {
							callback.initOnFinish(0, "初始化成功");
						} else {
							callback.initOnFinish(-1, "初始化失败");
						}
					}
				});
			}

			@Override
			public void iniFail(String msg) {
				Logger.d("初始化失败 ZYGameManager , msg : "+msg);
				callback.initOnFinish(-1, "初始化失败,获取参数失败");
			}
		});
		
		KkkinitInfo initinfo = new KkkinitInfo();
		if(info.getFromId3k() != -1){
			initinfo.setFromId(info.getFromId3k()+"");
		}else{
			//取本地配置
			initinfo.setFromId(MetaDataUtil.getChanleId(activity) + "");
		}
		Logger.d("chanleId "+initinfo.getFromId());
		// Applies the debug flag once the pay-SDK init call returns; iniSuccess applies it again.
		setDebug(info.isDebug());
		initinfo.setGameId(MetaDataUtil.getAppId(activity) + "");
		initinfo.setLandS(info.isLandScape());
	}

	@Override
	public void login(Activity activity, SdkLoginInfo params) {
		this.activity = activity;
		Logger.d("登陆开始--");
		SdkCenterManger.getInstance().showloginView(this.activity, new LoginCallBack() {
			
			@Override
			public void callback(int code, String uid, String time, String sign, String extra) {
				Logger.d("arg0 "+code+"arg1 "+uid);
				// The nickname is reported as empty. On a JSON error, neither onLoginSuccess nor
				// onLoginFail is called.
				if (code == 0) {
					userId = uid;
					JSONObject data = new JSONObject();
					try {
						data.put("uid", uid);
						data.put("time", time);
						data.put("sign", sign);
						callback.onLoginSuccess(userId,"", data, null, null);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					callback.onLoginFail(-1);
				}
			}
		});
	}

	@Override
	public void onDestroy(Activity activity) {
		this.activity = activity;
		SdkCenterManger.getInstance().DoRelease(activity);
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(activity).edit();
		// Clears the stored 3k_uid on destroy; commit writes it synchronously.
		editor.putString("3k_uid", "");
		editor.commit();
	}

	@Override
	public void reLogin(Activity activity, SdkLoginInfo params) {
		this.activity = activity;
		// Results are handled the same way as in login, but through the SDK's relogin view.
		SdkCenterManger.getInstance().showReloginView(this.activity, new LoginCallBack() {
			
			@Override
			public void callback(int code, String uid, String time, String sign, String extra) {
				Logger.d("callback"+code);
				if (code == 0) {
					userId = uid;
					JSONObject data = new JSONObject();
					try {
						data.put("uid", uid);
						data.put("time", time);
						data.put("sign", sign);
						callback.onLoginSuccess(userId,"", data, null, null);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} else {
					callback.onLoginFail(-1);
				}
			}
		});
	}

	@Override
	public void roleCreate(Activity activity, KKKGameRoleData roleParams) {
		this.activity = activity;
		
	}

	@Override
	public void roleLevelUpdate(Activity activity, KKKGameRoleData roleData) {
		this.activity = activity;
		
	}

	@Override
	public void roleLogin(Activity activity, KKKGameRoleData roleData) {
		this.activity = activity;
	}

	@Override
	public void setDebug(boolean isDebug) {
		// Also sets the shared static Logger.DEBUG, so the choice affects all logging through
		// Logger, not just this channel.
		if(isDebug){
			SdkCenterManger.getInstance().setDebuggable(true);
			Logger.DEBUG = true;
		}else{
			SdkCenterManger.getInstance().setDebuggable(false);
			Logger.DEBUG = false;
		}
	}

	@Override
	public boolean showExitView(Activity activity) {
		this.activity = activity;
		// No exit dialog is shown here, which matches hasExitView returning false.
		return false;
	}
	
	@Override
	public boolean hasExitView() {
		return false;
	}

	@Override
	public boolean showPersonView(Activity activity) {
		this.activity = activity;
		return false;
	}

	@Override
	public String getChannelName() {
		return "zysc";
	}

	@Override
	public String getChannelVersion() {
		return "1.1.6";
	}

}
