/*
 * Tests for the login flow. Each test sets the local FuseServer's answers with merge or
 * answerNext, then starts sdk.login, reLogin or checkUserInfo. It then checks the requests the
 * server recorded, the game callback lines in calls, the dialogs shown and the shared
 * CommonBackLoginInfo singleton. json parses the JSON tail of a callback line. channelSide reads
 * the SDK's private coreHandler, so a test can report channel events as a channel would. gameUser
 * builds the game user that checkUserInfo compares with the cp user.
 */
package cn.draritro.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo;
import cn.draritro.gamesdk.fuse.FuseCallbackImpl;
import cn.draritro.gamesdk.fuse.util.RealNameDialog;
import fuseserver.FuseServer;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LoginTest extends SdkTestBase {

	private static JSONObject json(String call) throws Exception {
		// Callback lines look like "login 0 {...}", so parsing starts at the first brace. A line
		// with no brace gives indexOf -1, and substring(-1) then throws.
		return new JSONObject(call.substring(call.indexOf('{')));
	}

	/** The SDK's side of the channel adapter, as a channel reports into it. */
	private FuseCallbackImpl channelSide() throws Exception {
		// getDeclaredField searches only the runtime class of sdk, not its superclasses, so the
		// field must be declared there or NoSuchFieldException is thrown.
		Field field = sdk.getClass().getDeclaredField("coreHandler");
		field.setAccessible(true);
		return (FuseCallbackImpl) field.get(sdk);
	}

	private static KKKGameUserInfo gameUser(boolean ok, String userId) {
		KKKGameUserInfo user = new KKKGameUserInfo();
		user.setLoginSuccess(ok);
		user.setUserId(userId);
		user.setDeployId(1);
		return user;
	}

	@Test
	public void loginReachesTheGameWithTheServerUser() throws Exception {
		// Both notice images are served from RES, so the test can tell from the recorded requests
		// which one the SDK fetched.
		server.merge(FuseServer.INIT, new JSONObject().put("union", new JSONObject().put("login_notice", new JSONObject()
				.put("title", "News").put("image_port", server.baseUrl() + FuseServer.RES + "port.png")
				.put("image_land", server.baseUrl() + FuseServer.RES + "land.png").put("show_frequency", 1))));
		loginGame();
		// The device is in portrait: the notice shows the portrait image.
		await(() -> server.last(FuseServer.RES + "port.png") != null);
		assertTrue(server.requests(FuseServer.RES + "land.png").isEmpty());
		// The login request must carry the channel's uid twice: inside ext_channel and as user_id.
		JSONObject sent = server.last(FuseServer.LOGIN).json();
		String uid = sent.getJSONObject("ext_channel").getString("uid");
		assertEquals(uid, sent.getString("user_id"));
		// The callback prefixes the same uid, so uid "u1" gives userId "fu_u1" and cpUserId
		// "cp_u1".
		JSONObject login = json(last("login 0 "));
		assertEquals("fu_" + uid, login.getString("userId"));
		assertEquals("cp_" + uid, login.getString("cpUserId"));
		assertEquals(uid, login.getJSONObject("sessionData").getString("uid"));
		// Showing the notice must not add a second login callback.
		assertEquals(1, count("login "));
	}

	@Test
	public void newModeGivesTheAuthCodeAndChecksTheGameUser() throws Exception {
		// In new mode the success callback carries only the auth code, which is why its length is
		// 1.
		initInfo.isNewLoginMode = true;
		// Age 15 makes the answer a minor account, which brings up the minor tip checked below.
		server.merge(FuseServer.LOGIN, new JSONObject().put("age", 15));
		loginGame();
		JSONObject login = json(last("login 0 "));
		assertEquals(1, login.length());
		assertTrue(login.getString("auth_code").startsWith("ac_"));
		assertTrue(texts(latestDialog()).startsWith("您目前为未成年人账号"));
		// A second login while logged in gives no new callback; settle leaves time for one to
		// appear.
		sdk.login(activity);
		settle(200);
		assertEquals(1, count("login "));
		// The game server's user matches the cp user: nothing to show, later checks are skipped.
		String cpUser = CommonBackLoginInfo.getInstance().cpUserId;
		Dialog minorTip = latestDialog();
		// The first call matches the cp user, so the second, mismatched call is skipped and the
		// minor tip stays the latest dialog.
		sdk.checkUserInfo(activity, gameUser(true, cpUser));
		sdk.checkUserInfo(activity, gameUser(true, "someone else"));
		assertSame(minorTip, latestDialog());
		// Switch account in new mode: logout, then the next login goes to the channel again.
		sdk.reLogin(activity);
		assertEquals("logout 0 账号注销成功", calls.get(calls.size() - 1));
		assertEquals("", CommonBackLoginInfo.getInstance().userId);
		// The new login is a fresh server request and must return a different auth code.
		sdk.login(activity);
		await(() -> count("login 0 ") == 2);
		assertEquals(2, server.requests(FuseServer.LOGIN).size());
		assertFalse(login.getString("auth_code").equals(json(last("login 0 ")).getString("auth_code")));
		// This time no matching check came first, so the mismatch does show a dialog.
		sdk.checkUserInfo(activity, gameUser(true, "someone else"));
		assertEquals("0]||", texts(latestDialog()));
		// A channel reporting a switched user is a logout in new mode.
		channelSide().onLoginSuccess("u2", "", new JSONObject().put("uid", "u2"), "1", null);
		await(() -> count("logout ") == 2);
		assertFalse(CommonBackLoginInfo.getInstance().isLogined);
	}

	@Test
	public void reLoginInOldModeLogsInAgainThroughTheChannel() throws Exception {
		loginGame();
		String user = CommonBackLoginInfo.getInstance().userId;
		sdk.reLogin(activity);
		await(() -> count("login 0 ") == 2);
		// In old mode reLogin keeps the same user and makes a second server request.
		assertEquals(user, json(last("login 0 ")).getString("userId"));
		assertEquals(2, server.requests(FuseServer.LOGIN).size());
		// A switched user reported by the channel: relogin 4 first, then the new user.
		channelSide().onLoginSuccess("u2", "", new JSONObject().put("uid", "u2"), "1", null);
		await(() -> count("login 0 ") == 3);
		// The relogin line is second to last because the new user's login line follows it.
		assertEquals("relogin 4 切换账号回调", calls.get(calls.size() - 2));
		assertEquals("fu_u2", json(last("login 0 ")).getString("userId"));
		assertFalse(has("logout "));
	}

	@Test
	public void failedLoginClearsTheUserOrRestoresTheLastOne() throws Exception {
		loginGame();
		String first = CommonBackLoginInfo.getInstance().userId;
		String firstCp = CommonBackLoginInfo.getInstance().cpUserId;
		// answerNext fails only the next login request, with code 5001 and that message.
		server.answerNext(FuseServer.LOGIN, 5001, "login refused");
		sdk.reLogin(activity);
		await(() -> has("login -1 "));
		JSONObject failed = json(last("login -1 "));
		// The failure callback clears the user id and reports statusCode -1.
		assertEquals("", failed.getString("userId"));
		assertEquals(-1, failed.getInt("statusCode"));
		assertEquals("login refused|退出游戏|", texts(latestDialog()));
		// A channel that asks to keep the last user on failure: restored, no game callback.
		List<String> messages = new ArrayList<>();
		// The handler records "what obj", so json() can later parse the obj part of the message.
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) { messages.add(msg.what + " " + msg.obj); }
		};
		server.answerNext(FuseServer.LOGIN, 5001, "login refused");
		// These flags ask to restore the last user on failure and to skip the game callback.
		channelSide().onLoginSuccess("u3", "", new JSONObject().put("uid", "u3")
				.put("isResetLastLoginUserInfo", true).put("isLoginFailCallBack", false), null, handler);
		await(() -> !messages.isEmpty());
		assertTrue(messages.get(0).startsWith("119 {"));
		assertEquals(first, json(messages.get(0)).getString("previousUserId"));
		assertEquals(first, CommonBackLoginInfo.getInstance().userId);
		assertEquals(firstCp, sdk.getCurrentUserId(activity));
		// There are two login lines: the first success and the earlier failure. The restored
		// failure adds none.
		assertEquals(2, count("login "));
	}

	@Test
	public void loginRealNameConfigHoldsTheLoginUntilTheDialogEnds() throws Exception {
		// skip 0: closing the dialog asks to go back; verifying completes the login.
		server.merge(FuseServer.LOGIN, new JSONObject().put("login_real_name_cfg", new JSONObject().put("skip", 0).put("freq", 1)));
		initGame();
		sdk.login(activity);
		await(() -> latestDialog() instanceof RealNameDialog);
		RealNameTest.view(latestDialog(), "kkk_fuse_iv_header_close").performClick();
		// The close dialog has an empty message, then an exit button and a back-to-verify button.
		assertEquals("|退出游戏|返回实名|", texts(latestDialog()));
		click(latestDialog(), "返回实名");
		assertTrue(latestDialog() instanceof RealNameDialog);
		assertFalse(has("login "));
		// Born 2000, so an adult: the 18+ extend line comes just before the held login completes.
		RealNameTest.submit(latestDialog(), RealNameTest.idNumber("20000101"));
		await(() -> has("login 0 "));
		assertEquals("extend realName 18+", calls.get(calls.size() - 2));
		// skip 1: closing the dialog lets the login through.
		server.merge(FuseServer.LOGIN, new JSONObject().put("login_real_name_cfg", new JSONObject().put("skip", 1).put("freq", 1)));
		sdk.reLogin(activity);
		await(() -> latestDialog() instanceof RealNameDialog && latestDialog().isShowing());
		// With skip 1 the login is still held while the dialog shows.
		assertEquals(1, count("login "));
		RealNameTest.view(latestDialog(), "kkk_fuse_iv_header_close").performClick();
		assertEquals(2, count("login 0 "));
	}

	@Test
	public void addictionConfigAsksGuestsToVerify() throws Exception {
		// realname_enable 1 shows realname_msg with exit and verify buttons before the game gets
		// the login.
		server.merge(FuseServer.LOGIN, new JSONObject().put("addiction_cfg",
				new JSONObject().put("realname_enable", 1).put("realname_msg", "guests are limited")));
		initGame();
		sdk.login(activity);
		await(() -> latestDialog() != null && texts(latestDialog()).startsWith("guests are limited"));
		assertEquals("guests are limited|退出游戏|立即实名|", texts(latestDialog()));
		click(latestDialog(), "立即实名");
		RealNameTest.view(latestDialog(), "kkk_fuse_iv_header_close").performClick();
		// Closing the real-name dialog opened from this prompt adds no second success callback.
		assertEquals(1, count("login 0 "));
		// real_name_status 3: the server's message with one button to the real-name dialog.
		server.merge(FuseServer.LOGIN, new JSONObject().put("real_name_status", 3).put("real_name_msg", "verify first"));
		sdk.reLogin(activity);
		await(() -> texts(latestDialog()).startsWith("verify first"));
		assertEquals("verify first|立即实名|", texts(latestDialog()));
		click(latestDialog(), "立即实名");
		assertTrue(latestDialog() instanceof RealNameDialog);
		// The reLogin is still held while the real-name dialog is open, so there is still one
		// login line.
		assertEquals(1, count("login "));
	}
}
