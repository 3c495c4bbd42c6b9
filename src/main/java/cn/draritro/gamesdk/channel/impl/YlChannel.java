/*
 * Bridges the game's CommonInterface to the static YLSuperSDK API and maps its callbacks onto
 * ImplCallback. The application hooks and every Activity lifecycle method are forwarded unchanged.
 * init creates the SDK on the Activity and runs auth, and only a successful auth registers the
 * logout listener. Login stores the returned user name, which charge later sends as the paying
 * user, and charge converts the game's amount to whole yuan. roleLogin reports the role from a
 * short-lived background thread.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.SdkLoginInfo;
import cn.draritro.gamesdk.base.inter.CommonInterface;
import cn.draritro.gamesdk.base.inter.IActivityCycle;
import cn.draritro.gamesdk.base.inter.IApplication;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;

import com.ylwl.supersdk.api.YLSuperSDK;
import com.ylwl.supersdk.callback.YLAuthCallBack;
import com.ylwl.supersdk.callback.YLExitCallBack;
import com.ylwl.supersdk.callback.YLLoginCallBack;
import com.ylwl.supersdk.callback.YLLogoutCallBack;
import com.ylwl.supersdk.callback.YLPayCallBack;
import com.ylwl.supersdk.model.params.PayParams;
import com.ylwl.supersdk.model.params.UserInfo;

import org.json.JSONObject;

public class YlChannel implements CommonInterface, IActivityCycle, IApplication {

	/**
	 * Set in init; all SDK callbacks report through it.
	 */
	protected ImplCallback callback;

	/**
	 * Filled by a successful login and sent by charge; null before the first login.
	 */
	private String userName;
	private boolean switched;

	@Override
	public void attachBaseContext(Application context, Context base) {
		// Passes the base Context, not the Application, to the SDK.
		YLSuperSDK.appAttachBaseContext(base);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		YLSuperSDK.onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void charge(Activity activity, KKKGameChargeInfo info) {
		Logger.d("yl charge");
		// The SDK takes whole yuan, so an amount in fen that is not a whole yuan is refused.
		if (info.getAmount() < 100 || info.getAmount() % 100 != 0) {
			callback.chargeOnFinish(-1, "充值金额须为整数元");
			return;
		}
		// e.g. an amount of 600 passes the check and is sent as 6; 50 or 650 are refused with
		// chargeOnFinish(-1) and no SDK call.
		final PayParams params = new PayParams();
		params.setUsername(userName);// 用户名
		params.setAmount(info.getAmount() / 100);// 金额（元）
		params.setOrderid(info.getOrderId());// 游戏订单号
		params.setRolename(info.getRoleName());// 玩家角色名称
		params.setProductname(info.getProductName());// 商品名
		params.setGameserver(info.getServerId());// 服务器ID
		params.setExtra(info.getCallBackInfo());// 透传字段
		YLSuperSDK.pay(activity, params, new YLPayCallBack() {
			// Cancel, pending check and failure all map to -2; only success gives 0, so the game
			// cannot tell the first three apart.
			@Override
			public void onPayCancel() {
				System.out.println("退出支付");
				callback.onPayFinish(-2);
			}

			@Override
			public void onPayChecking() {
				System.out.println("支付检查中");
				callback.onPayFinish(-2);
			}

			@Override
			public void onPayFailed() {
				System.out.println("支付失败");
				callback.onPayFinish(-2);
			}

			@Override
			public void onPaySuccess() {
				System.out.println("支付成功");
				callback.onPayFinish(0);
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
		return "yl";
	}

	@Override
	public String getChannelVersion() {
		return "5.6";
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
	public void init(final Activity activity, KKKGameInitInfo params, final ImplCallback callback) {
		this.callback = callback;
		// Forwards Activity creation before starting auth; the init result is reported only from
		// the auth callbacks.
		YLSuperSDK.onCreate(activity);
		YLSuperSDK.auth(activity, null, new YLAuthCallBack() {
			@Override
			public void onAuthFailed() {
				Logger.d("yl onAuthFailed");
				callback.initOnFinish(-1, "初始化失败");
			}

			@Override
			public void onAuthSuccess() {
				// Success is reported before the logout listener is registered, and after a failed
				// auth no listener is registered at all.
				callback.initOnFinish(0, "初始化成功");
				// 注册登出回调
				YLSuperSDK.registerLogoutCallBack(new YLLogoutCallBack() {
					@Override
					public void onLogout() {
						Logger.d("yl onLogout");
						callback.logoutOnFinish(0,"账号注销");
					}

					@Override
					public void onSwitch() {
						// A switch is reported to the game exactly like a logout.
						switched = true;
						Logger.d("yl onSwitch");
						callback.logoutOnFinish(0,"账号注销");
					}
				});
			}
		});
	}

	@Override
	public void initGamesApi(Application context) {
		YLSuperSDK.appOnCreate(context);
	}

	@Override
	public void login(final Activity activity, SdkLoginInfo loginInfo) {
		Logger.d("yl login");
		YLSuperSDK.login(activity, new YLLoginCallBack() {
			@Override
			public void onLoginCanceled() {
				Logger.d("yl onLoginCanceled");
				// Cancel and failure both become onLoginFail(-1).
				callback.onLoginFail(-1);
			}

			@Override
			public void onLoginFailed() {
				Logger.d("yl onLoginFailed");
				callback.onLoginFail(-1);
			}

			@Override
			public void onLoginSuccess(UserInfo userInfo) {
				Logger.d("yl onLoginSuccess");
				// Stored for charge; the same name fills both the user id and user name arguments.
				userName = userInfo.getUserName();
				JSONObject params = new JSONObject();
				try {
					// The pid comes from manifest metadata; if building the JSON fails, login
					// still succeeds with a partial params object.
					params.put("pid", MetaDataUtil.getYouLongPId(activity));
					params.put("token", userInfo.getToken());
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.onLoginSuccess(userName, userName, params, null, null);
			}
		});
	}

	@Override
	public void onDestroy(Activity activity) {
		YLSuperSDK.onDestroy(activity);
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		YLSuperSDK.onNewIntent(activity, intent);
	}

	@Override
	public void onPause(Activity activity) {
		YLSuperSDK.onPause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		YLSuperSDK.onRestart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		YLSuperSDK.onResume(activity);
	}

	@Override
	public void onStart(Activity activity) {
		YLSuperSDK.onStart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		YLSuperSDK.onStop(activity);
	}

	@Override
	public void reLogin(Activity activity, SdkLoginInfo loginInfo) {
		Logger.d("yl reLogin");
		// Only logs the account out; any result reaches the game through the logout listener
		// registered in init, and no login is started here.
		YLSuperSDK.logoutAccount();
	}

	@Override
	public void roleLogin(final Activity activity, final KKKGameRoleData roleData) {
		// Runs off the caller's thread, so setUserGameRole does not block it; nothing is reported
		// back to the game.
		new Thread(new Runnable() {
			public void run() {
				// Gives this thread a Looper, which Android needs for any Handler created during
				// the call. The looper is told to quit, so Looper.loop() handles what the call
				// posted and the thread ends.
				Looper.prepare();
				String roleName = roleData.getRoleName();
				String roleId = roleData.getRoleId();
				// The role name is reused as the display name.
				String displayName = roleData.getRoleName();
				String serverName = roleData.getServerName();
				String serverId = roleData.getServerId();
				// The level falls back to 0 when the string is null or not a number; e.g. "12"
				// gives 12 and "Lv12" gives 0.
				int roleLevel = 0;

				try {
					roleLevel = Integer.parseInt(roleData.getRoleLevel());
				} catch (Exception e) {

				}
				YLSuperSDK.setUserGameRole(activity, roleName, serverName, serverId, displayName, roleId, roleLevel);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}).start();

	}

	@Override
	public void roleCreate(Activity activity, KKKGameRoleData params) {
	}

	@Override
	public void roleLevelUpdate(Activity activity, KKKGameRoleData params) {
	}

	@Override
	public void setDebug(boolean isDebug) {
	}

	@Override
	public boolean showExitView(Activity activity) {
		// The callback has only an exit path, so a declined exit sends nothing to the game.
		YLSuperSDK.exit(activity, new YLExitCallBack() {
			@Override
			public void onExit() {
				callback.exitViewOnFinish(0,"游戏退出");
			}
		});
		// Returns true at once; the exit result arrives asynchronously.
		return true;
	}

	@Override
	public boolean showPersonView(Activity activity) {
		return false;
	}
}
