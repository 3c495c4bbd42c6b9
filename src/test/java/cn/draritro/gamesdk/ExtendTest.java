/*
 * Drives the SDK's extended features end to end against the fake FuseServer under Robolectric. It
 * covers the GM and bind-phone pages, web views and agreement tips, extendFunctionExecute answers,
 * sharing, event tracking, and the forwarding of lifecycle calls to a channel. Each test checks
 * the effects the SDK leaves behind: toasts, started activities, dialogs, and requests recorded by
 * the server.
 */
package cn.draritro.gamesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.KKKAdCallback;
import cn.draritro.gamesdk.channel.impl.MumuChannel;
import cn.draritro.gamesdk.fuse.FuseWebActivity;
import cn.draritro.gamesdk.fuse.util.wechat.WxApiHolder;
import fuseserver.FuseServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExtendTest extends SdkTestBase {
	/**
	 * Every ICallback answer lands here in order: a success as its raw result, a failure as "fail
	 * <code>".
	 */
	private final List<String> answers = new ArrayList<>();
	private final ICallback answer = new ICallback() {
		public void onSuccess(String result) { answers.add(result); }
		public void onFailure(String msg, int code) { answers.add("fail " + code); }
	};

	/**
	 * Returns the next activity started from the given activity and checks that it is
	 * FuseWebActivity. getNextStartedActivity removes the intent it returns, so each call consumes
	 * one start.
	 */
	private Intent page(Activity from) {
		// A one-element array lets the polling lambda keep the intent it found, since captured
		// locals must be effectively final.
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(FuseWebActivity.class.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	@Test
	public void gmPageOpensTheUrlTheServerGivesForTheRole() throws Exception {
		loginGame();
		sdk.openGmPage(activity);
		// Asserted right after the call, so the missing-role check answers at once with a toast
		// and sends no request.
		assertEquals("角色接口还未调用", ShadowToast.getTextOfLatestToast());
		sdk.roleLogin(activity, role());
		server.answerNext(FuseServer.ROLE_GM_URL, 4002, "no gm");
		sdk.openGmPage(activity);
		await(() -> "no gm".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(activity).clearNextStartedActivities();
		sdk.openGmPage(activity);
		assertEquals(server.baseUrl() + "/fuse/gm?role_id=r1&server_id=s1", page(activity).getStringExtra("url"));
		// There are two requests, the refused one and this one. The refusal is not remembered, and
		// the open without a role sent none.
		assertEquals(2, server.requests(FuseServer.ROLE_GM_URL).size());
	}

	@Test
	public void bindPhonePageFollowsTheLoginAndAnswersWhenClosed() throws Exception {
		initGame();
		assertFalse(sdk.checkBindPhoneState());
		sdk.login(activity);
		await(() -> has("login 0"));
		// The bind state follows the login answer: true after the server's default login, false
		// once is_bind_phone is merged as 0 and the user logs in again.
		assertTrue(sdk.checkBindPhoneState());
		sdk.openBindPhonePage(activity, answer);
		assertEquals("角色接口还未调用", ShadowToast.getTextOfLatestToast());
		sdk.roleLogin(activity, role());
		sdk.openBindPhonePage(activity, answer);
		Intent bind = page(activity);
		String url = server.baseUrl() + "/fuse/bind_phone?user_id=" + CommonBackLoginInfo.getInstance().userId;
		assertEquals(url, bind.getStringExtra("url"));
		assertTrue(answers.isEmpty());
		// Creating and destroying the page with the same intent is what delivers the single
		// answer, which carries the page URL.
		Robolectric.buildActivity(FuseWebActivity.class, bind).setup().destroy();
		assertEquals(Arrays.asList(url), answers);

		server.merge(FuseServer.LOGIN, new JSONObject("{\"is_bind_phone\":0}"));
		sdk.reLogin(activity);
		await(() -> count("login 0") == 2);
		assertFalse(sdk.checkBindPhoneState());
	}

	@Test
	public void webViewAndAgreementTipOpenTheirUrls() throws Exception {
		newSdk();
		// The tip returns false before init and true after it.
		assertEquals(false, sdk.extendFunctionExecute(activity, "openAgreementTip", "3"));
		initGame();
		sdk.extendFunctionExecute(activity, "openFuseWebView", "{\"url\":\"\"}");
		sdk.extendFunctionExecute(activity, "openFuseWebView", "{\"url\":\"https://game.example.com/event\"}");
		assertEquals("https://game.example.com/event", page(activity).getStringExtra("url"));
		// The empty URL started nothing; the only start was the event page, which page() already
		// consumed.
		assertNull(shadowOf(activity).getNextStartedActivity());

		assertEquals(true, sdk.extendFunctionExecute(activity, "openAgreementTip", "3"));
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = InitTest.webView(latestDialog().getWindow().getDecorView());
		assertEquals(server.baseUrl() + FuseServer.PRIVACY_PAGE + "?&fw_doc_type=yinsi", shadowOf(web).getLastLoadedUrl());
		assertTrue(texts(latestDialog()).contains("确定"));
	}

	@Test
	public void extendedFunctionsAnswerFromInitLoginAndSettings() throws Exception {
		setting("FUSE_AD_VIDEO_ENABLE", "true");
		server.merge(FuseServer.LOGIN, new JSONObject("{\"age\":15}"));
		newSdk();
		sdk.extendFunctionExecute(activity, "getAgreementConfig", null, answer);
		// Asked before init, the config answer is held back and only arrives after initSdk.
		assertTrue(answers.isEmpty());
		sdk.initChannelSdk(activity, initInfo, game);
		sdk.initSdk(activity, initInfo, game);
		await(() -> !answers.isEmpty());
		assertEquals("{\"visible\":1,\"ageLevel\":12,\"selected\":0}", answers.get(0));

		sdk.login(activity);
		await(() -> has("login 0"));
		// The age comes from the login answer, which was merged to 15 before the SDK was created.
		assertEquals(15, sdk.extendFunctionExecute(activity, "getUserAge", null));

		assertEquals(true, sdk.extendFunctionExecute(activity, "playFuseVideoAdEnable", null));
		KKKAdCallback ad = new KKKAdCallback() {
		};
		assertNull(sdk.extendFunctionExecute(activity, "playFuseVideoAd", null, ad));
		// The plugin field is private, so reflection reads it to show that the ad callback was
		// handed on as the same object.
		Field plugin = sdk.getClass().getDeclaredField("touTiaoPlugin");
		plugin.setAccessible(true);
		assertSame(ad, ((cn.draritro.gamesdk.fuse.media.plugins.TouTiaoAdVideoPlugin) plugin.get(sdk)).lastCallback);
	}

	@Test
	public void shareSendsTheServerShareToWeChat() throws Exception {
		// WxApiHolder keeps its state in statics, so it is reset before this test relies on it.
		WxApiHolder.api = null;
		server.merge(FuseServer.INIT, new JSONObject("{\"init_config\":{\"app_cfg\":{\"wechat\":{\"appid\":\"wx42\"}}}}"));
		newSdk();
		assertEquals(false, sdk.extendFunctionExecute(activity, "shareWechatEnable", null));
		loginGame();
		assertEquals(true, sdk.extendFunctionExecute(activity, "shareWechatEnable", null));
		String args = "{\"shareType\":2,\"shareId\":7}";
		sdk.extendFunctionExecute(activity, "share", args, answer);
		// Sharing is refused in two steps: first while the share target's package is missing, then
		// while no role is logged in. Neither step reaches the SHARE endpoint.
		assertEquals("请安装微信客户端后再使用", ShadowToast.getTextOfLatestToast());
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(wechat);
		sdk.extendFunctionExecute(activity, "share", args, answer);
		assertEquals("请先进行登录角色", ShadowToast.getTextOfLatestToast());
		assertNull(server.last(FuseServer.SHARE));

		sdk.roleLogin(activity, role());
		// On a slow network the share waits for its image and icon.
		server.resDelayMillis = 800;
		sdk.extendFunctionExecute(activity, "share", args, answer);
		await(() -> WxApiHolder.shareInfo != null && WxApiHolder.shareInfo.imageUrl != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// peekNextStartedActivity does not consume the intent, so this only checks that nothing
		// was sent while the downloads are still pending.
		assertNull(shadowOf(activity.getApplication()).peekNextStartedActivity());
		await(() -> WxApiHolder.shareInfo != null && WxApiHolder.shareInfo.imagePath != null && WxApiHolder.shareInfo.resPath != null);
		assertEquals("7", server.last(FuseServer.SHARE).json().getString("share_id"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent send = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// shareType 2 opens the timeline screen; shareType 1 further down opens the image screen.
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", send.getComponent().getClassName());
		assertEquals("image/*", send.getType());
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(image.getPath(), image.getPath().endsWith("share_7.png"));
		assertEquals("content", image.getScheme());
		// The content Uri's path is also a real file path here, and reading the Uri with read must
		// return that file's bytes.
		assertArrayEquals(Files.readAllBytes(Paths.get(image.getPath())), read(image));
		leaveApp(send);

		sdk.extendFunctionExecute(activity, "share", "{\"shareType\":1,\"shareResPath\":\"/sdcard/pic.png\"}", answer);
		send = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", send.getComponent().getClassName());
		// the game's own file goes as a copy beside the share downloads, which the SDK's provider serves
		assertEquals(activity.getCacheDir() + "/fuse_download/pic.png", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// There is still only one SHARE request, so a share that brings its own shareResPath does
		// not ask the server.
		assertEquals(1, server.requests(FuseServer.SHARE).size());
	}

	@Test
	public void aSecondShareWhileTheFirstDownloadsSendsBoth() throws Exception {
		server.merge(FuseServer.INIT, new JSONObject("{\"init_config\":{\"app_cfg\":{\"wechat\":{\"appid\":\"wx42\"}}}}"));
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(wechat);
		loginGame();
		sdk.roleLogin(activity, role());
		sdk.extendFunctionExecute(activity, "share", "{\"shareType\":1,\"shareId\":7}", answer);
		// The first share's image and icon are downloading when the second share starts.
		await(() -> WxApiHolder.shareInfo != null && WxApiHolder.shareInfo.imageUrl != null);
		sdk.extendFunctionExecute(activity, "share", "{\"shareType\":1,\"shareId\":8}", answer);
		// Each share goes once its own downloads are done.
		List<Intent> sent = new ArrayList<>();
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
			// ArrayList.add always returns true. Each poll advances the main looper 300 ms and
			// keeps any newly started intent, until two have been collected.
			return (next == null || sent.add(next)) && sent.size() == 2;
		});
		assertEquals(Intent.ACTION_SEND, sent.get(0).getAction());
		assertEquals(Intent.ACTION_SEND, sent.get(1).getAction());
	}

	@Test
	public void eventsReachTheTrackerWithTheirFields() throws Exception {
		loginGame();
		// The name is sent lowercased as pn, and the two extra arguments become opt_type and
		// user_privacy_version; Quit, sent bare, carries no opt_type.
		sdk.onEvent(activity, "Game_Start", "2", "v3");
		sdk.onEvent(activity, "Quit");
		await(() -> event("quit") != null && event("game_start") != null);
		JSONObject start = event("game_start");
		assertEquals(1001, start.getInt("game_id"));
		assertEquals("2001", start.getString("package_id"));
		assertEquals("3k", start.getString("channel"));
		assertEquals("test", start.getString("platform_version"));
		assertEquals("10.2.9", start.getString("version"));
		assertEquals(CommonBackLoginInfo.getInstance().userId, start.getString("user_id"));
		assertEquals(CommonBackLoginInfo.getInstance().guid, start.getString("guid"));
		assertEquals("2", start.getString("opt_type"));
		assertEquals("v3", start.getString("user_privacy_version"));
		assertFalse(event("quit").has("opt_type"));
	}

	/**
	 * Returns the JSON of the first TRACK request whose pn equals name, or null while none has
	 * arrived; the await above polls for this.
	 */
	private JSONObject event(String name) {
		for (FuseServer.Request r : server.requests(FuseServer.TRACK)) {
			if (name.equals(r.json().optString("pn"))) {
				return r.json();
			}
		}
		return null;
	}

	/** MuMu as the game's channel, noting each call the SDK makes on it. */
	public static class NotingMumu extends MumuChannel {
		/**
		 * Static because the SDK builds the channel itself from the FUSE_CHANNEL_CLASS setting, so
		 * the test only sees its calls through this list. It must be cleared before use.
		 */
		static final List<String> seen = new ArrayList<>();

		/**
		 * Joins the arguments with single spaces: an Activity as act, an Intent as its action, an
		 * array through Arrays.toString. For example, 7, -1 and an Intent with action result give
		 * "onActivityResult act 7 -1 result".
		 */
		static void note(Object... call) {
			StringBuilder sb = new StringBuilder();
			for (Object a : call) {
				sb.append(sb.length() == 0 ? "" : " ").append(a instanceof Activity ? "act"
						: a instanceof Intent ? ((Intent) a).getAction() : a instanceof Object[] ? Arrays.toString((Object[]) a) : a);
			}
			seen.add(sb.toString());
		}

		public void onStart(Activity a) { note("onStart", a); }
		public void onResume(Activity a) { note("onResume", a); }
		public void onPause(Activity a) { note("onPause", a); }
		public void onStop(Activity a) { note("onStop", a); }
		public void onRestart(Activity a) { note("onRestart", a); }
		public void onNewIntent(Activity a, Intent i) { note("onNewIntent", a, i); }
		public void onActivityResult(Activity a, int req, int res, Intent i) { note("onActivityResult", a, req, res, i); }
		public void onRequestPermissionsResult(Integer req, String[] p, Integer[] g) { note("onRequestPermissionsResult", req, p, g); }
		public void onDestroy(Activity a) { note("onDestroy", a); super.onDestroy(a); }
		public boolean showPersonView(Activity a) { note("showPersonView", a); return false; }
		/**
		 * Echoes the function and its argument instead of noting the call, so a forwarded unknown
		 * function shows in the return value.
		 */
		public Object extendFunctionExecute(Activity a, String fn, String arg) { return fn + " " + arg; }
	}

	@Test
	public void lifecycleAndUnknownFunctionsReachTheChannel() throws Exception {
		setting("FUSE_CHANNEL_CLASS", NotingMumu.class.getName());
		NotingMumu.seen.clear();
		initGame();
		sdk.onStart(activity);
		sdk.onResume(activity);
		sdk.onPause(activity);
		sdk.onStop(activity);
		sdk.onRestart(activity);
		sdk.onNewIntent(new Intent("again"));
		sdk.onActivityResult(7, -1, new Intent("result"));
		sdk.onRequestPermissionsResult(3, new String[]{"p"}, new Integer[]{0});
		assertEquals("openShop {\"a\":1}", sdk.extendFunctionExecute(activity, "openShop", "{\"a\":1}"));
		// Getting false rather than an echo shows that the SDK answers this function itself
		// instead of forwarding it.
		assertEquals(false, sdk.extendFunctionExecute(activity, "playFuseVideoAdEnable", null));
		sdk.showPersonView(activity);
		sdk.onDestroy(activity);
		// The list must match the call order exactly, which also shows that each forwarded call
		// reached the channel once.
		assertEquals(Arrays.asList("onStart act", "onResume act", "onPause act", "onStop act", "onRestart act",
				"onNewIntent act again", "onActivityResult act 7 -1 result", "onRequestPermissionsResult 3 [p] [0]",
				"showPersonView act", "onDestroy act"), NotingMumu.seen);
	}
}
