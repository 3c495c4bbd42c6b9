/*
 * Adapts the Meizu game-center SDK to the common channel interfaces. It sets up the platform from
 * manifest metadata, logs the user in, and runs a real-name check before it reports the login to
 * the host. It also builds and submits orders, reports roles, and drives a floating game bar
 * through the activity lifecycle. Results reach the host only through the ImplCallback stored by
 * init, so init must run before login, ordering or payment. getOrderId and charge share state
 * through fields: getOrderId computes the amount, product fields, pay type and creation time and
 * stores the sign returned by the server, and charge sends exactly those values, so an order must
 * be requested before it is paid.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.entity.SdkLoginInfo;
import cn.draritro.gamesdk.base.inter.CommonInterface;
import cn.draritro.gamesdk.base.inter.IActivityCycle;
import cn.draritro.gamesdk.base.inter.IApplication;
import cn.draritro.gamesdk.base.inter.IOrder;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;

import com.meizu.gamesdk.model.callback.MzAuthInfoListener;
import com.meizu.gamesdk.model.callback.MzAuthenticateListener;
import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.GameRoleInfo;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.model.model.MzAuthInfo;
import com.meizu.gamesdk.model.model.MzBuyInfo;
import com.meizu.gamesdk.online.common.exception.ParamsException;
import com.meizu.gamesdk.online.core.MzGameBarPlatform;
import com.meizu.gamesdk.online.core.MzGameCenterPlatform;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class MeizuChannel implements CommonInterface, IActivityCycle, IApplication,IOrder {

	private Activity activity;

	/**
	 * 通道回调，用来回调初始化，登录，支付等。
	 */
	protected ImplCallback callback;
	/**
	 * Set only on a successful login; checkAuthInfo needs it to query the platform, and
	 * callLoginSuccess reports a login failure while it is null.
	 */
	private MzAccountInfo accountInfo;
	private String appId;
	private String appKey;
	/**
	 * sign and signType are reset to null at the start of getOrderId and then filled from the
	 * server reply, so these defaults only hold before the first order.
	 */
	private String sign = "";
	private String signType = "MD5";
	private String cpUserInfo = "ok";// 开发商透传信息
	private String productId = "";// 商品ID
	private String productSubject = "";// 商品标题
	private String productBody = "xxx";// 商品描述
	private String productUnit = "xxx";// 商品单位
	private String productPerPrice = "";// 商品单价
	private String orderAmount = "";// 订单总价
	private String userUid;// 用户ID
	private String sessionId;// 会话ID
	/**
	 * Age sent in the login payload: taken from the auth info when the account is already
	 * verified, or 0 when authentication returns code 2.
	 */
	private int age;// 实名认证返回的年龄

	/* 创建订单时间 */
	private long createTime = 1385452122L;
	/* 购买数量 */
	private int buyCount = 1;
	/* 支付类型：金额不小于 1 时为 0，否则为 1 */
	private int payType;

	// meizu 悬浮按钮
	private MzGameBarPlatform gameBarPlatform;

	@Override
	public void attachBaseContext(Application application, Context base) {
	}

	@Override
	public void charge(Activity activity, KKKGameChargeInfo params) {
		this.activity = activity;
		Logger.d("mz charge");
		String cpOrderId = params.getOrderId();// 订单号
		// Every field except the order id comes from the last getOrderId call, so this bundle
		// carries the same values as the extra sent to the server for that order.
		MzBuyInfo info = new MzBuyInfo().setBuyCount(buyCount).
				setCpUserInfo(cpUserInfo).
				setOrderAmount(orderAmount).
				setOrderId(cpOrderId).
				setPerPrice(productPerPrice).
				setProductBody(productBody).
				setProductId(productId).
				setProductSubject(productSubject).
				setProductUnit(productUnit).
				setSign(sign).
				setSignType(signType).
				setCreateTime(createTime).
				setAppid(appId).
				setUserUid(userUid).
				setPayType(payType);

		MzGameCenterPlatform.payOnline(activity, info.toBundle(), new MzPayListener() {
			public void onPayResult(int code, Bundle userData, String msg) {
				// Only code 0 counts as paid; code 2 and every other code are both reported as -2,
				// and only the default branch logs the message.
				switch (code) {
					case 0:
						// 支付成功
						MzBuyInfo buyInfo = MzBuyInfo.fromBundle(userData); // 解析userData，获取商品和订单信息
						Logger.d("支付成功 : " + buyInfo.toString());
						callback.onPayFinish(0);
						break;
					case 2:
						callback.onPayFinish(-2);
						break;
					default:
						// 支付失败
						callback.onPayFinish(-2);
						Logger.d("支付失败 : " + msg + " , code = " + code);
						break;
				}
			}

		});
	}

	@Override
	public void controlFlow(Activity activity, boolean isHide) {

	}

	@Override
	public boolean getAdult(Activity activity) {
		this.activity = activity;
		return false;
	}

	@Override
	public void getOrderId(Activity activity, final KKKGameChargeInfo params, final IRequestCallback requestCallback) {
		// An empty product id is defaulted to "1" on the caller's charge info itself, so the extra
		// and any later use of params see the same id.
		if (TextUtils.isEmpty(params.getProductId())) {
			params.setProductId("1");
		}
		// Cleared before the request, so a reply without sign fields leaves them null instead of
		// keeping the previous order's values.
		sign = null;
		signType = null;
		try {
			// 订单总价
			// Yuan with the fen kept, so 650 fen is "6.5" and 600 fen is "6".
			orderAmount = BigDecimal.valueOf(params.getAmount(), 2).stripTrailingZeros().toPlainString();
			// 商品ID
			productId = params.getProductId();
			// 商品单价
			productPerPrice = orderAmount;
			// The subject prefers the description. Without one, it is built from the amount in
			// yuan times the rate, followed by the product name.
			if (params.getAmount() >= 1) {
				payType = 0;
				if (!TextUtils.isEmpty(params.getDes())) {
					productSubject = "购买" + params.getDes();
				} else {
					productSubject = "购买" + params.getAmount() * params.getRate() / 100 + params.getProductName();
				}
			} else {
				payType = 1;
				productSubject = "充值" + params.getProductName();
			}

			// buy_amount, create_time and pay_type are turned into strings with + "", so every
			// value in the extra is put as a string.
			JSONObject extra = new JSONObject();

			createTime = System.currentTimeMillis();
			extra.put("app_id", appId);
			extra.put("buy_amount", buyCount + "");
			extra.put("create_time", createTime + "");
			extra.put("pay_type", payType + "");
			extra.put("product_body", productBody);
			extra.put("product_id", productId);
			extra.put("product_subject", productSubject);
			extra.put("product_per_price", productPerPrice);
			extra.put("product_unit", productUnit);
			extra.put("uid", userUid);
			extra.put("user_info", cpUserInfo);
			extra.put("total_price", orderAmount);
			callback.getOrderId(extra, params, new IRequestCallback() {
				@Override
				public void onResponse(final ResultInfo resultInfo) {
					// A null result skips all parsing but still reaches requestCallback; an empty
					// data string leaves the state untouched, though the message is still copied.
					if (resultInfo != null) {
						if (!TextUtils.isEmpty(resultInfo.data)) {
							try {
								JSONObject json = new JSONObject(resultInfo.data);
								// The presence of ext_channel_resp marks the order as created; its
								// sign and sign_type, when present, are kept in fields for charge.
								if (json.has("ext_channel_resp")) {
									params.setState(true);
									JSONObject channelResp = json.getJSONObject("ext_channel_resp");
									if (channelResp.has("sign")) {
										sign = channelResp.getString("sign");
									}
									if (channelResp.has("sign_type")) {
										signType = channelResp.getString("sign_type");
									}

								} else {
									params.setState(false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						params.setMsg(resultInfo.msg);
					}
					requestCallback.onResponse(resultInfo);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
		return "mz";
	}

	@Override
	public String getChannelVersion() {
		return "7.4.0_P";
	}

	@Override
	public void init(Activity activity, KKKGameInitInfo params, final ImplCallback callback) {
		this.activity = activity;
		this.callback = callback;
		Logger.d("mz init. appid=" + appId + ", appkey set=" + !TextUtils.isEmpty(appKey));

		// Fails when the key is empty or when the id read from metadata is the string "0". The
		// game bar is created only on success, which is why the lifecycle methods check it for
		// null.
		if (TextUtils.isEmpty(appKey) || TextUtils.equals("0", appId)) {
			Logger.d("mz init -> fail. 参数错误");
			callback.initOnFinish(-1, "初始化失败，参数错误");
		} else {
			Logger.d("mz init -> success");
			gameBarPlatform = new MzGameBarPlatform(activity, 4);
			gameBarPlatform.onActivityCreate();
			callback.initOnFinish(0, "初始化成功");
		}
	}

	@Override
	public void initGamesApi(Application application) {
		// Concatenating with "" turns whatever MetaDataUtil returns into a string, which init
		// later compares with "0".
		appId = MetaDataUtil.getAppId(application) + "";
		appKey = MetaDataUtil.getAppkey(application);
		MzGameCenterPlatform.init(application, appId, appKey);

	}

	@Override
	public void login(Activity activity, SdkLoginInfo params) {
		this.activity = activity;
		Logger.d("mz login");
		// Success does not report to the host directly: it records the account, uid and session,
		// then hands over to the real-name check, which decides the final result. Cancel (code 2)
		// and any other code both report -1.
		MzGameCenterPlatform.login(activity, new MzLoginListener() {
			public void onLoginResult(int code, MzAccountInfo result, String msg) {
				Logger.d("mz login -> onLoginResult code=" + code);
				switch (code) {
					case 0:// 登录成功
						accountInfo = result;
						userUid = result.getUid();
						sessionId = result.getSession();
						Logger.d("mz login -> onLoginResult. 登录成功！\r\n 用户名：" + result.getName() + "\r\n Uid：" + result.getUid());
						checkAuthInfo();
						break;
					case 2:// 取消登录
						Logger.d("mz login -> onLoginResult. 用户取消登陆操作");
						callback.onLoginFail(-1);
						break;
					default:// 登录失败
						Logger.d("mz login -> onLoginResult. 登录失败:" + msg);
						callback.onLoginFail(-1);
						break;
				}
			}
		});
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onDestroy(Activity activity) {
		this.activity = activity;
		if (gameBarPlatform != null) {
			gameBarPlatform.onActivityDestroy();
		}
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {

	}

	@Override
	public void onPause(Activity activity) {
		if (gameBarPlatform != null) {
			gameBarPlatform.onActivityPause();
		}
	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {
		if (gameBarPlatform != null) {
			gameBarPlatform.onActivityResume();
		}
	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void reLogin(Activity activity, SdkLoginInfo params) {
		this.activity = activity;
		Logger.d("mz relogin");
		// The host is told the switch succeeded whatever code the logout listener returns; no new
		// login is started here.
		MzGameCenterPlatform.logout(activity, new MzLoginListener() {
			@Override
			public void onLoginResult(int i, MzAccountInfo mzAccountInfo, String s) {
				Logger.d("mz relogin -> onLoginResult");
				callback.logoutOnFinish(0, "切换成功");
			}
		});
	}

	@Override
	public void roleCreate(Activity activity, KKKGameRoleData params) {
		this.activity = activity;
		submitRole(activity, params);
	}

	@Override
	public void roleLevelUpdate(Activity activity, KKKGameRoleData params) {
		this.activity = activity;
		submitRole(activity, params);
	}

	@Override
	public void roleLogin(Activity activity, KKKGameRoleData params) {
		this.activity = activity;
		submitRole(activity, params);
	}

	@Override
	public boolean showExitView(Activity activity) {
		this.activity = activity;
		// Code 1 reports an exit with 0 and code 2 reports continue with -1; other codes produce
		// no callback. The method returns true right after opening the dialog, before any result.
		MzGameCenterPlatform.exitSDK(activity, new MzExitListener() {
			@Override
			public void callback(int code, String msg) {
				if (code == 1) {
					// 退出游戏
					callback.exitViewOnFinish(0, "游戏退出");
				} else if (code == 2) {
					// 继续游戏
					callback.exitViewOnFinish(-1, "继续游戏");
				}
			}
		});
		return true;
	}

	@Override
	public boolean showPersonView(Activity activity) {
		this.activity = activity;
		return false;
	}

	/**
	 * Opens the Meizu real-name form. Success goes back to checkAuthInfo to read the age, code 2
	 * finishes login with age 0, and any other code opens the form again, so it repeats until one
	 * of the first two results arrives.
	 */
	private void authenticateId() {

		MzGameCenterPlatform.authenticateID(activity, new MzAuthenticateListener() {
			@Override
			public void onAuthenticateIDResult(int code, String msg) {
				Logger.d("onAuthenticateIDResult code : " + code + " , msg : " + msg);
				switch (code) {
					case 0:
						// 实名制成功
						Logger.d("实名成功");
						checkAuthInfo();
						break;
					case 2:
						// 按年龄 0 继续登录
						age = 0;
						callLoginSuccess();
						break;
					default:
						// 其余结果重新发起实名认证
						authenticateId();
						break;
				}
			}
		});
	}

	/**
	 * Sends uid, session id and age as the login payload, with the uid as the user id and an empty
	 * name; with no stored account it reports a login failure instead.
	 */
	private void callLoginSuccess() {
		if (accountInfo != null) {
			JSONObject object = new JSONObject();
			try {
				object.put("uid", userUid);
				object.put("session_id", sessionId);
				object.put("age", age);
				Logger.d("hasCheck=true;11111");
				callback.onLoginSuccess(userUid, "", object, null, null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Logger.d("登录失败 MzAccountInfo = null");
			callback.onLoginFail(-1);
		}

	}

	/**
	 * Asks the platform whether the stored account has passed real-name verification. Code 1
	 * finishes login with the returned age, code 0 starts authenticateId, other success codes do
	 * nothing, and a failed query reports a login failure. Nothing runs when no account is stored.
	 */
	private void checkAuthInfo() {
		if (accountInfo != null) {
			MzGameCenterPlatform.getMzAuthInfo(activity, appId, accountInfo, new MzAuthInfoListener() {
				@Override
				public void onSuccess(int code, MzAuthInfo authInfo) {
					if (code == 1) {
						// 已经完成实名制认证
						Logger.d("getMzAuthenticationInfo success age : " + authInfo.getAge());
						age = authInfo.getAge();
						callLoginSuccess();
					} else if (code == 0) {
						// 未完成实名认证
						authenticateId();
					}
				}

				@Override
				public void onFailed(int code, String msg) {
					// 认证信息获取失败并给出错误码
					Logger.d("getMzAuthenticationInfo fail code : " + code + " , msg : " + msg);
					callback.onLoginFail(-1);
				}
			});
		}
	}

	/**
	 * 上传游戏角色信息
	 *
	 */
	private void submitRole(Activity context, KKKGameRoleData params) {
		// Level and VIP strings go through Integer.parseInt. A role whose level or VIP is not a
		// number is not submitted, as one that toBundle refuses.
		try {
			GameRoleInfo gameRoleInfo = new GameRoleInfo();
			gameRoleInfo.setRoleId(params.getRoleId()); // 角色ID
			gameRoleInfo.setRoleName(params.getRoleName()); // 角色名称
			gameRoleInfo.setRoleZone(params.getServerId()); // 所在的游戏区服
			gameRoleInfo.setRoleLevel(Integer.parseInt(params.getRoleLevel())); // 角色当前级别
			gameRoleInfo.setRoleVip(Integer.parseInt(params.getVipLevel())); // 角色当前VIP级别
			MzGameCenterPlatform.submitRoleInfo(context, gameRoleInfo.toBundle());
		} catch (ParamsException | NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setDebug(boolean isDebug) {

	}
}
