/*
 * Runs each channel adapter class through the SDK as a game would: start names the adapter in the
 * FUSE_CHANNEL_CLASS setting and inits, login returns the body of the FuseServer login request,
 * pay charges through sdk.charge, and exit and relogin drive the exit view and account switch.
 * Static fields of each channel SDK class (next* codes, last* records, listeners) are set before a
 * call to choose its answer and read after it to see what the adapter passed on; startGame resets
 * them between tests. Results are checked as the callback strings recorded in calls.
 */
package cn.draritro.gamesdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;

import cn.draritro.gamesdk.SdkTestBase;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.channel.impl.MeizuChannel;
import cn.draritro.sdk.SdkCenterManger;
import cn.draritro.tools.SPUtils;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;
import com.bignox.sdk.NoxSDKPlatform;
import com.bignox.sdk.export.listener.NoxEvent;
import com.bytedance.ugame.rocketapi.RocketCn;
import com.bytedance.ugame.rocketapi.privacy.IPermissionReqListener;
import com.meizu.gamesdk.online.core.MzGameCenterPlatform;
import com.netease.yofun.external.Api;
import com.yaoyue.release.YYReleaseSDK;
import com.ylwl.supersdk.api.YLSuperSDK;
import com.zhuoyou.pay.sdk.ZYGameManager;
import fuseserver.FuseServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Each channel adapter as the game reaches it (CSMI, ChannelBridge), on its SDK stand-in. */
public class ChannelAdaptersTest extends SdkTestBase {
	/**
	 * The exact charge callbacks for a flow that did not finish (-2) and one that did (0), with
	 * the JSON the SDK builds for each.
	 */
	private static final String UNPAID = "charge -2 {\"statusCode\":-2,\"desc\":\"充值流程未完成\"}";
	private static final String PAID = "charge 0 {\"statusCode\":0,\"desc\":\"充值流程完成\"}";

	interface Step {
		void run() throws Exception;
	}

	/** The game names the adapter (and further settings as key/value pairs), starts, and hears the channel's init text. */
	private void start(String cls, String initText, String... settings) throws Exception {
		setting("FUSE_CHANNEL_CLASS", "cn.draritro.gamesdk.channel.impl." + cls);
		// settings come as key/value pairs, so an odd count would read past the end.
		for (int i = 0; i < settings.length; i += 2) {
			setting(settings[i], settings[i + 1]);
		}
		initGame();
		assertTrue(calls.toString(), calls.contains("init 0 " + initText));
	}

	/** Runs the action and waits for the next game callback starting with prefix. */
	private String next(String prefix, Step action) throws Exception {
		// The count is taken before the action, so an earlier callback with the same prefix cannot
		// end the wait; the newest match is returned.
		int n = count(prefix);
		action.run();
		await(() -> count(prefix) > n);
		return last(prefix);
	}

	/** The game logs in; returns the fuse login request the channel's login led to. */
	private JSONObject login() throws Exception {
		String result = next("login ", () -> sdk.login(activity));
		assertTrue(result, result.startsWith("login 0 "));
		return server.last(FuseServer.LOGIN).json();
	}

	private String gameUser() throws Exception {
		// "login 0 " is eight characters, so substring(8) leaves the JSON message of the callback.
		return new JSONObject(last("login 0 ").substring(8)).getString("userId");
	}

	private String pay(int amount) throws Exception {
		return next("charge ", () -> sdk.charge(activity, chargeInfo(amount)));
	}

	/** Unpaid while the stand-in is left as it is; paid once the test sets it to pay. */
	private void payUnpaidThenPaid(Step setPaid) throws Exception {
		assertEquals(UNPAID, pay(600));
		setPaid.run();
		assertEquals(PAID, pay(600));
	}

	private String exit(boolean handled) throws Exception {
		return next("exit ", () -> assertEquals(handled, sdk.showExitView(activity)));
	}

	private String relogin(String prefix) throws Exception {
		return next(prefix, () -> sdk.reLogin(activity));
	}

	/** A new game start whose channel init fails as the test set it. */
	private void assertInitFails(String text) {
		// Builds a new SDK without clearing calls, so the earlier successful init stays and only a
		// new "init -1" entry ends the wait.
		newSdk();
		sdk.initChannelSdk(activity, initInfo, game);
		sdk.initSdk(activity, initInfo, game);
		await(() -> calls.contains("init -1 " + text));
	}

	/** Something the channel answers later must not reach the game. */
	private void assertNothingFrom(String prefix, Step action) throws Exception {
		int n = count(prefix);
		action.run();
		// 300 ms of looper time is the window in which a late answer would have arrived.
		settle(300);
		assertEquals(calls.toString(), n, count(prefix));
	}

	private static void assertJson(JSONObject json, Object... keyValues) {
		for (int i = 0; i < keyValues.length; i += 2) {
			// Both sides are compared as strings, so 3001 matches "3001" and a missing key reads
			// as an empty string.
			assertEquals(json.toString(), String.valueOf(keyValues[i + 1]), json.optString((String) keyValues[i]));
		}
	}

	private String notifyUrl() {
		return server.baseUrl() + FuseServer.ORDER_NOTICE;
	}

	@Test
	public void channel4399() throws Exception {
		start("Channel4399", "初始化成功");
		JSONObject req = login();
		String uid = req.getString("user_id");
		assertTrue(uid, uid.startsWith("3001-"));
		assertJson(req.getJSONObject("ext_channel"), "uid", uid, "state", "tk-" + uid, "key", 3001, "idCardState", 0);
		assertEquals("fu_" + uid, gameUser());
		payUnpaidThenPaid(() -> OperateCenter.nextPaySuccess = true);
		// The charge of 600 reaches the channel as 6, and the order id comes from the fuse order.
		assertEquals(6, OperateCenter.lastRechargeAmount);
		assertTrue(OperateCenter.lastRechargeOrderId.startsWith("FO"));
		assertTrue(sdk.hasExitView(activity));
		assertEquals("exit 0 退出游戏成功", exit(true));
		assertEquals("logout 0 账号注销", relogin("logout "));
	}

	@Test
	public void channel4399Branches() throws Exception {
		start("Channel4399", "初始化成功");
		login();
		// Cleared so the null check below proves neither refused charge reached the channel.
		OperateCenter.lastRechargeOrderId = null;
		// 99 is under one unit and 150 is not a whole unit; both are refused before any order is
		// made.
		assertEquals("charge -1 充值金额要大于等于1元", pay(99));
		assertEquals("charge -1 充值金额须为整数元", pay(150));
		assertNull(OperateCenter.lastRechargeOrderId);
		OperateCenter.nextQuit = false;
		assertEquals("exit -1 取消退出游戏", exit(true));
		// An account switched in the 4399 view: a logout, then the next login is that account.
		OperateCenter.initListener.onSwitchUserAccountFinished(true, new User("u9", "n9"));
		assertEquals("logout 0 切换账号", last("logout "));
		assertJson(login().getJSONObject("ext_channel"), "uid", "u9", "state", "tk-u9");
		assertEquals("fu_u9", gameUser());
		OperateCenter.nextLoginSuccess = false;
		// nextLoginSuccess false makes the channel login fail, which the game hears with code -1.
		assertTrue(next("login ", () -> sdk.login(activity)).startsWith("login -1 "));
	}

	@Test
	public void meizuWithItsOrder() throws Exception {
		start("MeizuChannel", "初始化成功", "3KWAN_PlatformChannelId", "0");
		JSONObject req = login();
		String uid = req.getString("user_id");
		assertJson(req.getJSONObject("ext_channel"), "uid", uid, "session_id", "tk-" + uid, "age", 18);
		assertEquals("fu_" + uid, gameUser());
		// CSMI asks the adapter for the order; its fields go to the fuse server, and ext_channel_resp comes back into the pay.
		server.merge(FuseServer.ORDER, new JSONObject("{\"ext_channel_resp\":{\"sign\":\"S1\",\"sign_type\":\"RSA\"}}"));
		payUnpaidThenPaid(() -> MzGameCenterPlatform.nextPayCode = 0);
		JSONObject extra = server.last(FuseServer.ORDER).json().getJSONObject("ext_channel");
		// 600 becomes total_price 6 for one item at 6 each.
		assertJson(extra, "app_id", "3001", "uid", uid, "total_price", "6", "product_per_price", "6", "product_id", "1",
				"pay_type", "0", "buy_amount", "1");
		Bundle buy = MzGameCenterPlatform.lastPay;
		assertEquals("S1", buy.getString("sign"));
		assertEquals("RSA", buy.getString("signType"));
		// createTime and productSubject in the pay Bundle are the same values sent to the fuse
		// server in ext_channel.
		assertEquals(extra.getString("create_time"), "" + buy.getLong("createTime"));
		assertEquals(extra.getString("product_subject"), buy.getString("productSubject"));
		assertEquals("6", buy.getString("orderAmount"));
		assertEquals(uid, buy.getString("userUid"));
		assertTrue(buy.getString("orderId").startsWith("FO"));
		assertEquals("logout 0 切换成功", relogin("logout "));
	}

	@Test
	public void meizuRealNameStepsAndBranches() throws Exception {
		start("MeizuChannel", "初始化成功", "3KWAN_PlatformChannelId", "0");
		// Not yet verified: authenticateID, then the auth info again for the age.
		MzGameCenterPlatform.nextAuthInfoCode = 0;
		MzGameCenterPlatform.authAge = 16;
		assertJson(login().getJSONObject("ext_channel"), "age", 16);
		// After verification the class has moved nextAuthInfoCode to 1, which shows the auth info
		// was read again.
		assertEquals(1, MzGameCenterPlatform.nextAuthInfoCode);
		// Skipped (2): login goes on with age 0.
		MzGameCenterPlatform.nextAuthInfoCode = 0;
		MzGameCenterPlatform.nextAuthenticateCode = 2;
		assertJson(login().getJSONObject("ext_channel"), "age", 0);
		// Any other answer asks again until it is verified.
		MzGameCenterPlatform.nextAuthInfoCode = 0;
		MzGameCenterPlatform.nextAuthenticateCode = 7;
		assertJson(login().getJSONObject("ext_channel"), "age", 16);
		// An info code of -1, or a login code of 2, ends the login with -1.
		MzGameCenterPlatform.nextAuthInfoCode = -1;
		assertTrue(next("login ", () -> sdk.login(activity)).startsWith("login -1 "));
		MzGameCenterPlatform.nextAuthInfoCode = 1;
		MzGameCenterPlatform.nextLoginCode = 2;
		assertTrue(next("login ", () -> sdk.login(activity)).startsWith("login -1 "));
		MzGameCenterPlatform.nextLoginCode = 0;
		login();
		// Not a whole yuan: the order is for the exact sum.
		assertEquals(UNPAID, pay(650));
		assertJson(server.last(FuseServer.ORDER).json().getJSONObject("ext_channel"), "total_price", "6.5",
				"product_per_price", "6.5");
		assertEquals("6.5", MzGameCenterPlatform.lastPay.getString("orderAmount"));
		KKKGameRoleData noVip = role();
		noVip.setVipLevel("");
		new MeizuChannel().roleLogin(activity, noVip);
		// An order answer without ext_channel_resp leaves no sign from the order before.
		assertEquals(UNPAID, pay(600));
		// With no order answer merged in this test the sign type is md5; a null ext_channel_resp
		// then leaves sign and signType null in the Bundle.
		assertEquals("md5", MzGameCenterPlatform.lastPay.getString("signType"));
		server.merge(FuseServer.ORDER, new JSONObject().put("ext_channel_resp", JSONObject.NULL));
		assertEquals(UNPAID, pay(600));
		assertNull(MzGameCenterPlatform.lastPay.getString("sign"));
		assertNull(MzGameCenterPlatform.lastPay.getString("signType"));
		// Exit code 2 reaches the game as a cancel; code 3 tells the game nothing.
		MzGameCenterPlatform.nextExitCode = 2;
		assertEquals("exit -1 继续游戏", exit(true));
		MzGameCenterPlatform.nextExitCode = 3;
		assertNothingFrom("exit ", () -> sdk.showExitView(activity));
		// Without 3KWAN_AppKey the adapter's init fails with the parameter error text.
		setting("3KWAN_AppKey", null);
		assertInitFails("初始化失败，参数错误");
	}

	@Test
	public void mumu() throws Exception {
		start("MumuChannel", "初始化成功");
		JSONObject req = login();
		JSONObject ext = req.getJSONObject("ext_channel");
		String uid = ext.getString("user_id");
		assertJson(ext, "channel_token", "tk-" + uid, "app_id", "mumu3001");
		// This adapter sends an empty top-level user_id and puts the channel user in ext_channel.
		assertEquals("", req.getString("user_id"));
		assertEquals("fu_" + uid, gameUser());
		payUnpaidThenPaid(() -> Api.nextPayCode = 0);
		// Prices stay at 600 here, and reserved carries the fuse order id under callBackInfo.
		assertEquals(600, Api.lastPay.goodsPrice);
		assertEquals(600, Api.lastPay.actualPrice);
		assertEquals("gold60", Api.lastPay.goodsId);
		assertEquals(notifyUrl(), Api.lastPay.notifyUrl);
		assertEquals("{\"callBackInfo\":\"" + Api.lastPay.gameOrderId + "\"}", Api.lastPay.reserved);
		assertTrue(sdk.hasExitView(activity));
		assertEquals("exit 0 游戏退出", exit(true));
		assertEquals("logout 0 账号登出成功", relogin("logout "));
	}

	@Test
	public void mumuBranches() throws Exception {
		start("MumuChannel", "初始化成功");
		Api.nextLoginCode = 5;
		assertTrue(next("login ", () -> sdk.login(activity)).startsWith("login -1 "));
		Api.nextQuit = false;
		// showExitView returns true, but with nextQuit false no exit callback follows.
		assertNothingFrom("exit ", () -> assertTrue(sdk.showExitView(activity)));
		Api.nextInitCode = 1;
		assertInitFails("初始化失败");
		// The fuse init of the second SDK still succeeds, so two "init 0 {" entries exist once it
		// has run.
		await(() -> count("init 0 {") == 2);
		// Not initialised: login asks nothing of MuMu.
		Api.nextLoginCode = 0;
		assertNothingFrom("login ", () -> sdk.login(activity));
	}

	@Test
	public void yeshen() throws Exception {
		start("YeshenChannel", "SDK初始化成功");
		JSONObject req = login();
		String uid = req.getString("user_id");
		assertTrue(uid, uid.startsWith("3001-"));
		assertJson(req.getJSONObject("ext_channel"), "uid", uid, "accessToken", "tk-" + uid);
		assertEquals("fu_" + uid, gameUser());
		payUnpaidThenPaid(() -> NoxSDKPlatform.nextConsumeStatus = 0);
		// privateInfo is 3001 and the fuse order id joined by two bars, and orderCoin keeps the
		// 600.
		assertEquals("3001||" + NoxSDKPlatform.lastConsume.goodsOrderId, NoxSDKPlatform.lastConsume.privateInfo);
		assertEquals(600, NoxSDKPlatform.lastConsume.orderCoin);
		assertEquals(notifyUrl(), NoxSDKPlatform.lastConsume.notifyUrl);
		assertTrue(sdk.hasExitView(activity));
		assertEquals("exit 0 退出游戏", exit(true));
		// Switching account logs out of Nox and logs in again.
		assertTrue(relogin("login ").startsWith("login 0 "));
		// The new login is another fuse user, which the game sees under the new id.
		assertEquals("fu_" + server.last(FuseServer.LOGIN).json().getString("user_id"), gameUser());
		assertFalse(uid.equals(server.last(FuseServer.LOGIN).json().getString("user_id")));
	}

	@Test
	public void yeshenBranches() throws Exception {
		start("YeshenChannel", "SDK初始化成功");
		login();
		// An event from the float logout listener reaches the game as a relogin with code 3.
		NoxSDKPlatform.floatLogoutListener.finish(new NoxEvent<>(0, "switch", null));
		assertEquals("relogin 3 浮标切换账号", last("relogin "));
		// 4101 is a cancel and another status such as 9 a failure; both reach the game as exit -1.
		NoxSDKPlatform.nextExitStatus = 4101;
		assertEquals("exit -1 取消退出", exit(true));
		NoxSDKPlatform.nextExitStatus = 9;
		assertEquals("exit -1 退出失败", exit(true));
		// 4102: Nox has no exit view, so the adapter asks.
		NoxSDKPlatform.nextExitStatus = 4102;
		assertNothingFrom("exit ", () -> sdk.showExitView(activity));
		assertTrue(texts(latestDialog()), texts(latestDialog()).contains("是否退出游戏?"));
		assertEquals("exit -1 取消退出", next("exit ", () -> click(latestDialog(), "取消")));
		sdk.showExitView(activity);
		// settle gives the confirm dialog time to show before it is clicked.
		settle(100);
		assertEquals("exit 0 退出游戏", next("exit ", () -> click(latestDialog(), "确定")));
		// With logout status 1 the account switch stops before logging in again.
		NoxSDKPlatform.nextLogoutStatus = 1;
		assertNothingFrom("login ", () -> sdk.reLogin(activity));
		NoxSDKPlatform.nextLoginStatus = 1;
		assertTrue(next("login ", () -> sdk.login(activity)).startsWith("login -1 "));
		// For this class an init status of 0 is the failure.
		NoxSDKPlatform.nextInitStatus = 0;
		assertInitFails("SDK初始化失败");
	}

	@Test
	public void yl() throws Exception {
		start("YlChannel", "初始化成功");
		JSONObject req = login();
		String name = req.getString("user_id");
		// This adapter sends the channel user name as user_id, and the game also gets it as
		// userName.
		assertJson(req.getJSONObject("ext_channel"), "pid", "yl3001", "token", "tk-" + name);
		assertEquals("fu_" + name, gameUser());
		assertEquals(name, new JSONObject(last("login 0 ").substring(8)).getString("userName"));
		payUnpaidThenPaid(() -> YLSuperSDK.nextPayResult = 0);
		// 600 reaches the pay as 6, and extra carries the fuse order id.
		assertEquals(6, YLSuperSDK.lastPay.amount);
		assertEquals(name, YLSuperSDK.lastPay.username);
		assertEquals(YLSuperSDK.lastPay.orderid, YLSuperSDK.lastPay.extra);
		assertTrue(sdk.hasExitView(activity));
		assertEquals("exit 0 游戏退出", exit(true));
		assertEquals("logout 0 账号注销", relogin("logout "));
	}

	@Test
	public void ylBranches() throws Exception {
		start("YlChannel", "初始化成功");
		for (int code : new int[] {1, 2}) {
			YLSuperSDK.nextLoginResult = code;
			assertTrue(next("login ", () -> sdk.login(activity)).startsWith("login -1 "));
		}
		YLSuperSDK.nextLoginResult = 0;
		login();
		// 650 is refused before pay, so lastPay stays null; pay results 1 and 2 both end unpaid.
		assertEquals("charge -1 充值金额须为整数元", pay(650));
		assertNull(YLSuperSDK.lastPay);
		for (int code : new int[] {1, 2}) {
			YLSuperSDK.nextPayResult = code;
			assertEquals(UNPAID, pay(600));
		}
		assertEquals("logout 0 账号注销", next("logout ", () -> YLSuperSDK.logoutCallBack.onSwitch()));
		YLSuperSDK.authOk = false;
		assertInitFails("初始化失败");
	}

	@Test
	public void yxfWithItsOrder() throws Exception {
		start("YxfChannel", "初始化成功", "3KWAN_PlatformChannelId", "0");
		JSONObject req = login();
		String uid = req.getString("user_id");
		assertJson(req.getJSONObject("ext_channel"), "sessionId", "tk-" + uid, "platformId", "yy",
				"appId", activity.getPackageName(), "platform_api_version", 4);
		assertEquals("fu_" + uid, gameUser());
		payUnpaidThenPaid(() -> YYReleaseSDK.nextPayCode = 0);
		assertFalse(server.last(FuseServer.ORDER).json().has("ext_channel"));
		// The sign the server computed for this order.
		assertEquals(FuseServer.md5(YYReleaseSDK.lastPay.cpOrderId + "|" + server.last(FuseServer.ORDER).json().getString("order_amount")),
				YYReleaseSDK.lastPay.sign);
		assertEquals("600", YYReleaseSDK.lastPay.money);
		assertEquals("gold60", YYReleaseSDK.lastPay.productId);
		assertEquals(YYReleaseSDK.lastPay.cpOrderId, YYReleaseSDK.lastPay.extInfo);
		// Before any roleLogin the game info handed to the channel has role id 1.
		assertEquals("1", YYReleaseSDK.lastGameInfo.roleId);
		assertTrue(sdk.hasExitView(activity));
		// showExitView returns false here, yet the game still hears exit 0.
		assertEquals("exit 0 退出游戏", exit(false));
		// Switching account logs out of the SDK and logs in again.
		assertTrue(relogin("login ").startsWith("login 0 "));
		assertFalse(uid.equals(server.last(FuseServer.LOGIN).json().getString("user_id")));
	}

	@Test
	public void yxfBranches() throws Exception {
		start("YxfChannel", "初始化成功", "3KWAN_PlatformChannelId", "0");
		login();
		// Without ext_channel_resp the sign of the order before is not sent again.
		server.merge(FuseServer.ORDER, new JSONObject("{\"ext_channel_resp\":{\"sign\":\"S2\"}}"));
		// After roleLogin the channel's game info carries r1, and the pay uses the sign S2 from
		// the order answer.
		sdk.roleLogin(activity, role());
		await(() -> YYReleaseSDK.lastGameInfo != null);
		assertEquals(UNPAID, pay(600));
		assertEquals("S2", YYReleaseSDK.lastPay.sign);
		assertEquals("r1", YYReleaseSDK.lastGameInfo.roleId);
		// A null ext_channel_resp leaves the sign empty, and pay code 9 gives the game no charge
		// callback.
		server.merge(FuseServer.ORDER, new JSONObject().put("ext_channel_resp", JSONObject.NULL));
		YYReleaseSDK.nextPayCode = 9;
		assertNothingFrom("charge ", () -> sdk.charge(activity, chargeInfo(600)));
		assertEquals("", YYReleaseSDK.lastPay.sign);
		// A failed login (2) is also told as an unpaid charge.
		YYReleaseSDK.nextLoginCode = 2;
		assertTrue(next("login ", () -> sdk.login(activity)).startsWith("login -1 "));
		assertEquals(UNPAID, last("charge "));
		// One unpaid charge came from the pay above and one from the failed login.
		assertEquals(2, count("charge "));
		YYReleaseSDK.nextInitCode = 1;
		assertInitFails("初始化失败");
	}

	@Test
	public void zjqm() throws Exception {
		start("ZjqmChannel", "初始化成功");
		JSONObject req = login();
		assertTrue(req.toString(), req.getJSONObject("ext_channel").getString("access_token").startsWith("tk-"));
		String user = gameUser();
		payUnpaidThenPaid(() -> RocketCn.nextPayCode = 0);
		assertEquals(600, RocketCn.lastPay.amount);
		assertEquals("gold60", RocketCn.lastPay.productId);
		// sdkOpenId is the fuse user the game got at login, and the callback URL is the server's
		// order notice URL.
		assertEquals(user, RocketCn.lastPay.sdkOpenId);
		assertEquals(notifyUrl(), RocketCn.lastPay.callbackUrl);
		assertFalse(sdk.hasExitView(activity));
		assertNothingFrom("exit ", () -> assertFalse(sdk.showExitView(activity)));
		assertEquals("logout 0 注销账号", relogin("logout "));
		// Another player, with another token, is another fuse user.
		login();
		assertFalse(user.equals(gameUser()));
	}

	@Test
	public void zjqmBranches() throws Exception {
		start("ZjqmChannel", "初始化成功");
		// Login code 3 fails and also shows the toast text checked below.
		RocketCn.nextLoginCode = 3;
		assertTrue(next("login ", () -> sdk.login(activity)).startsWith("login -1 "));
		assertEquals("login failed", ShadowToast.getTextOfLatestToast());
		RocketCn.nextLoginCode = 0;
		login();
		// Logout code 3 ends the switch without a callback; the channel's own logout callback
		// still reaches the game.
		RocketCn.nextLogoutCode = 3;
		assertNothingFrom("logout ", () -> sdk.reLogin(activity));
		RocketCn.logoutCallback.onLogout();
		assertEquals("logout 0 注销账号", last("logout "));
		RocketCn.nextInitCode = 1;
		assertInitFails("初始化失败");
	}

	@Test
	public void zjqmPermissionNoticeBeforeInit() throws Exception {
		setting("FUSE_CHANNEL_CLASS", "cn.draritro.gamesdk.channel.impl.ZjqmChannel");
		newSdk();
		sdk.initChannelSdk(activity, initInfo, game);
		// answers records each result as the granted flag followed by the permissions.
		String[] asked = {"android.permission.READ_PHONE_STATE"};
		List<String> answers = new ArrayList<>();
		IPermissionReqListener listener =
				(granted, permissions, denied) -> answers.add(granted + " " + String.join(",", permissions));
		// The game asks for a permission before the channel is initialised: the notice shows.
		assertTrue(RocketCn.permissionHandler.requestPermission(asked, listener));
		Dialog notice = latestDialog();
		assertTrue(texts(notice), texts(notice).startsWith("请求权限提示|"));
		// Asked again within two days: answered at once, no second notice.
		assertTrue(RocketCn.permissionHandler.requestPermission(asked, listener));
		// Only the second request has been answered so far, as not granted; the first waits on the
		// open notice.
		assertEquals("[false android.permission.READ_PHONE_STATE]", answers.toString());
		sdk.initSdk(activity, initInfo, game);
		await(() -> count("init 0") >= 2);
		// While the notice is open, login waits.
		assertNothingFrom("login ", () -> sdk.login(activity));
		assertTrue(server.requests(FuseServer.LOGIN).isEmpty());
		click(notice, "不同意");
		assertFalse(notice.isShowing());
		// Declining the notice answers the first request, making two answers.
		assertEquals(2, answers.size());
		login();
		// Once initialised, the channel SDK asks by itself.
		assertFalse(RocketCn.permissionHandler.requestPermission(asked, listener));
		// A later showing (over two days on): agreeing leads to the settings prompt; cancelling there answers no.
		newSdk();
		sdk.initChannelSdk(activity, initInfo, game);
		// Moves the last showing three days back (3 × 86400000 ms), past the two-day window, so
		// the notice shows again.
		SPUtils.put(activity, "permission_tips_show_time", System.currentTimeMillis() - 3 * 86400000L);
		assertTrue(RocketCn.permissionHandler.requestPermission(asked, listener));
		click(latestDialog(), "同意");
		Dialog settings = latestDialog();
		assertTrue(texts(settings), texts(settings).contains("请在设置中开启以下权限"));
		click(settings, "取消");
		// Cancelling the settings prompt answers the third request as not granted.
		await(() -> answers.size() == 3);
		assertEquals("false android.permission.READ_PHONE_STATE", answers.get(2));
	}

	@Test
	public void zy() throws Exception {
		start("ZyChannel", "初始化成功");
		JSONObject req = login();
		String uid = req.getString("user_id");
		JSONObject ext = req.getJSONObject("ext_channel");
		assertJson(ext, "uid", uid);
		// The sign is the hex hashCode of uid followed by time, so it checks both request fields
		// together.
		assertEquals(Integer.toHexString((uid + ext.getString("time")).hashCode()), ext.getString("sign"));
		assertEquals("fu_" + uid, gameUser());
		payUnpaidThenPaid(() -> ZYGameManager.payOk = true);
		assertEquals(6, ZYGameManager.lastPay.amount);
		assertEquals("60 gold", ZYGameManager.lastPay.propsName);
		assertEquals(ZYGameManager.lastPay.orderId, ZYGameManager.lastPay.extraParam);
		assertFalse(sdk.hasExitView(activity));
		assertNothingFrom("exit ", () -> assertFalse(sdk.showExitView(activity)));
		assertTrue(relogin("login ").startsWith("login 0 "));
		// Relogin logs in with the channel again, making a second fuse login request.
		assertEquals(2, server.requests(FuseServer.LOGIN).size());
	}

	@Test
	public void zyBranches() throws Exception {
		start("ZyChannel", "初始化成功");
		login();
		// Both 650 and 50 are refused with the whole-unit message, and nothing reaches the
		// channel.
		assertEquals("charge -1 充值金额须为整数元", pay(650));
		assertEquals("charge -1 充值金额须为整数元", pay(50));
		assertNull(ZYGameManager.lastPay);
		// A login code other than 0 fails the login; init code 1 fails init, and initOk false
		// fails it with the parameter text.
		SdkCenterManger.setLoginCode(1);
		assertTrue(next("login ", () -> sdk.login(activity)).startsWith("login -1 "));
		SdkCenterManger.setInitCode(1);
		assertInitFails("初始化失败");
		ZYGameManager.initOk = false;
		assertInitFails("初始化失败,获取参数失败");
	}

	/** ChannelVariant is the test game's channel: its init, login, H5 pay, switch and exit are the other tests'. */
	@Test
	public void channelVariantLoginFailure() throws Exception {
		start("ChannelVariant", "初始化成功");
		// Login code 1 makes the channel login fail; startGame sets it back to 0 for other tests.
		SdkCenterManger.setLoginCode(1);
		assertTrue(next("login ", () -> sdk.login(activity)).startsWith("login -1 "));
	}
}
