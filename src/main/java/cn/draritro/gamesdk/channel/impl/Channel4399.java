/*
 * Adapts the 4399 operate-center SDK to the shared CommonInterface, turning its init, login,
 * account-switch, logout, recharge and quit callbacks into ImplCallback calls. init must run
 * first: it stores the callback, configures the SDK singleton and keeps it in operateCenter, which
 * charge, roleLogin and showExitView depend on. When the SDK reports an account switch, the new
 * user is stored, pendingSwitch is set and a logout is reported. The next login call consumes that
 * flag and reports the stored user instead of opening the SDK login. notifyLoginSuccess builds the
 * success payload from user and idCardState, which both login paths set first.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.SdkLoginInfo;
import cn.draritro.gamesdk.base.inter.CommonInterface;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.log.LogMode;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel4399 implements CommonInterface {
	/**
	 * Set by init. Every result, login and logout is reported through it, so a call made before
	 * init has nowhere to report.
	 */
	ImplCallback callback;
	OperateCenter operateCenter;
	/**
	 * Holds the last user from a login or an account switch; notifyLoginSuccess reads its uid,
	 * state and nick.
	 */
	private User user;
	private String uid = null;
	
	/**
	 * 切换账号后置为true，下次登录直接回调切换后的账号
	 */
	private boolean pendingSwitch = false;
	
	JSONObject loginJson;

	@Override
	public void charge(Activity activity, KKKGameChargeInfo chargeInfo) {
		Logger.d(LogMode.PAY, "4399 charge");
		// Amounts arrive in fen and the SDK takes whole yuan. 1500 passes as 15, 50 fails the
		// 1-yuan floor, and 150 fails the whole-yuan check; each failure gets chargeOnFinish(-1).
		if (!operateCenter.isLogin()) {
			callback.chargeOnFinish(-1, "请先登录");
		} else if (chargeInfo.getAmount() < 100) {
			callback.chargeOnFinish(-1, "充值金额要大于等于1元");
		} else if (chargeInfo.getAmount() % 100 != 0) {
			callback.chargeOnFinish(-1, "充值金额须为整数元");
		} else {
			int amount = chargeInfo.getAmount() / 100;
			OperateCenter.getInstance().recharge(activity, amount,
					chargeInfo.getOrderId(), chargeInfo.getProductName(),
					new OperateCenter.OnRechargeFinishedListener() {

						@Override
						public void onRechargeFinished(boolean success, int resultCode,
								String msg) {
							Logger.d("Pay: [" + success + ", " + resultCode + ", " + msg + "]");
							// Validation errors go to chargeOnFinish, while the SDK outcome goes
							// to onPayFinish: 0 on success and -2 on any unsuccessful result.
							if (success) {
								callback.onPayFinish(0);
							} else {
								callback.onPayFinish(-2);
							}
						}// end 充值完成回调
					}); // 调用充值接口

		}

	}

	@Override
	public void controlFlow(Activity activity, boolean isShow) {
	}

	@Override
	public boolean getAdult(Activity activity) {
		return false;
	}

	@Override
	public String getUserId() {
		return CommonBackLoginInfo.getInstance().userId;
	}

	@Override
	public void init(final Activity activity, KKKGameInitInfo initInfo,
			ImplCallback implCallback) {
		Logger.d(LogMode.INIT, "4399 init");
		this.callback = implCallback;
		// The app id from manifest metadata serves as the game key; the empty check only catches
		// an empty string form.
		String gameKey = MetaDataUtil.getAppId(activity) + "";
		if (TextUtils.isEmpty(gameKey)) {
			this.callback.initOnFinish(-1, "初始化失败,initInfo为空");
		} else {
			

			int direction = !initInfo.isLandScape() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; // 横竖屏
			OperateCenterConfig config = new OperateCenterConfig.Builder(
					activity)
					.setDebugEnabled(false)
					// 是否启用调试
					.setOrientation(direction)
					// 横竖屏
					.setPopLogoStyle(
							OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE)
					// 浮点样式
					.setPopWinPosition(
							OperateCenterConfig.PopWinPosition.POS_LEFT)
					// 浮点位置
					.setSupportExcess(false)
					.setGameKey(gameKey).build(); // 配置游戏key

			// Kept so later methods can tell that init ran; the SDK calls themselves go through
			// getInstance().
			operateCenter = OperateCenter.getInstance();
			OperateCenter.getInstance().setConfig(config);
			OperateCenter.getInstance().init(activity,
					new OperateCenter.OnInitGloabListener() {

						@Override
						public void onInitFinished(boolean isLogin, User currentUser) {
							Logger.d(LogMode.INIT, "4399 onInitFinished");
							// Success is reported whatever isLogin and currentUser are; an already
							// logged-in user is not passed on here.
							Channel4399.this.callback.initOnFinish(
									0, "初始化成功");
						}// end 初始化回调

						@Override
						public void onSwitchUserAccountFinished(boolean isLogin, User u) {
							Logger.d("4399 onSwitchUserAccountFinished");
							// A switch is stored only when it yields a user with a uid. Either way
							// the game is told of a logout, and its next login call picks up the
							// stored user through pendingSwitch.
							if(u != null && !TextUtils.isEmpty(u.getUid())){
								Logger.d("4399 onSwitchUserAccountFinished->has userInfo");
								pendingSwitch = true;
								user = u;
								uid = user.getUid();
								CommonBackLoginInfo info = CommonBackLoginInfo.getInstance();
								info.userId = u.getUid();
								info.isChangeUser=true;
								info.userName = u.getName();
								info.timestamp = "" + System.currentTimeMillis();
								loginJson = new JSONObject();
								idCardState = u.getIdCardState();
							} else {
								Logger.d("4399 onSwitchUserAccountFinished->no userInfo");
							}
							
							Channel4399.this.callback.logoutOnFinish(
									0, "切换账号");
						}// end 切换账号

						@Override
						public void onUserAccountLogout(boolean fromUserCenter) {
							Logger.d("4399 onUserAccountLogout");
							Channel4399.this.callback.logoutOnFinish(
									0, "账号注销");
						}// end 账号注销
					}); // 调用初始化接口

		}
	}

	@Override
	public void login(final Activity activity, SdkLoginInfo loginInfo) {
		Logger.d(LogMode.LOGIN_REGISTER, "4399 login");
		// The flag is cleared before reporting, so only the first login after a switch skips the
		// SDK login screen.
		if(pendingSwitch){
			pendingSwitch = false;
			notifyLoginSuccess(activity);
			return;
		}
		
		// 登录
		OperateCenter.getInstance().login(activity,
				new OperateCenter.OnLoginFinishedListener() {

					@Override
					public void onLoginFinished(final boolean success,
							int resultCode, final User loginUser) {
						// Assigned before success is checked, so even a failed login overwrites
						// user.
						user = loginUser;
						String msg = OperateCenter.getResultMsg(resultCode);
						msg = msg + ": " + loginUser;
						Logger.d(""+msg);
						if (success) {
							idCardState = loginUser.getIdCardState();
							notifyLoginSuccess(activity);
						} else {
							callback.onLoginFail(-1);
						}
					}// end 登录回调
				}); // 调用登录接口
	}

	@Override
	public void onDestroy(Activity activity) {

	}

	@Override
	public void reLogin(Activity activity, SdkLoginInfo loginInfo) {
		Logger.d(LogMode.LOGIN_REGISTER, "4399 reLogin");
		// Only asks the SDK to log out; no login view is opened and no callback is made from here.
		operateCenter.logout();
	}

	@Override
	public void roleCreate(Activity activity, KKKGameRoleData roleData) {

	}

	@Override
	public void roleLevelUpdate(Activity activity, KKKGameRoleData roleData) {

	}
	
	@Override
	public void roleLogin(final Activity activity, final KKKGameRoleData data) {
		// The thread prepares its own Looper before calling setServer. The looper is told to quit,
		// so Looper.loop() handles what setServer posted and the thread ends.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				// When init has not run, this is skipped and no server id is sent.
				if (operateCenter != null) {
					OperateCenter.getInstance().setServer("" + data.getServerId());
				}
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}).start();
	}

	@Override
	public void setDebug(boolean isDebug) {
	}

	@Override
	public boolean showExitView(Activity activity) {
		// 退出游戏
		if (operateCenter != null) {
			// The game learns the player's choice only through exitViewOnFinish: 0 when they quit,
			// -1 when they cancel.
			OperateCenter.getInstance().shouldQuitGame(activity, 
					new OperateCenter.OnQuitGameListener() {
						@Override
						public void onQuitGame(boolean shouldQuit) {
							if(shouldQuit){		
								callback.exitViewOnFinish(0, "退出游戏成功");
							}else{
								callback.exitViewOnFinish(-1, "取消退出游戏");
							}
						}
					});
		}
		// Returns true even when operateCenter is null and no dialog was shown.
		return true;
	}

	@Override
	public boolean showPersonView(Activity activity) {
		return false;
	}

	@Override
	public String getChannelName() {
		return "4399";
	}

	@Override
	public String getChannelVersion() {
		return "2.37.0.211";
	}

	@Override
	public boolean hasExitView() {
		return true;
	}
	
	private void notifyLoginSuccess(Activity activity){
		// Both callers set user before calling, so its uid, state and nick are available here.
		uid = user.getUid();
		JSONObject data = new JSONObject();
		try {
			data.put("uid", uid);
			data.put("state", user.getState());
			data.put("key", MetaDataUtil.getAppId(activity));
			data.put("idCardState", idCardState);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// String concatenation turns a null nick into the text null.
		callback.onLoginSuccess(uid, ""+user.getNick(), data, null, null);
	}
	
	/**
	 * Stays 0 until a login or switch supplies the user's id-card state; it is sent as idCardState
	 * in the login payload.
	 */
	private int idCardState = 0;
}
