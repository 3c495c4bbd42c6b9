/*
 * Covers SDK initialisation against FuseServer. It checks what the game's init callback receives,
 * failures from settings, channel checks and the server, and the fallbacks used to find the API
 * host. It also covers the halt window, the init notice, the hooks run when the SDK is created,
 * and the privacy dialog's agree and refuse paths.
 */
package cn.draritro.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.draritro.apm.vision.Avenger;
import cn.draritro.capture.KKKCaptureSdk;
import cn.draritro.gamesdk.base.http.HostBase;
import cn.draritro.gamesdk.base.util.Utils;
import cn.draritro.gamesdk.base.util.ping.DoMainEnum;
import cn.draritro.gamesdk.base.util.ping.MyPing;
import cn.draritro.gamesdk.fuse.CommonSdkMangerImpl;
import cn.draritro.gamesdk.fuse.http.HostFuse;
import cn.draritro.gamesdk.fuse.media.plugins.TouTiaoAdVideoPlugin;
import cn.draritro.gamesdk.fuse.util.AgreementDialog;
import cn.draritro.sdk.SdkCenterManger;
import cn.draritro.tools.msa.MsaHandler;
import com.netease.yofun.external.Api;
import com.tencent.bugly.crashreport.CrashReport;
import fuseserver.FuseServer;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class InitTest extends SdkTestBase {
	/**
	 * A loopback address on port 1, used as a host that no connection is expected to reach.
	 */
	private static final String DEAD = "http://127.0.0.1:1";
	private static final String DEFAULT_LIST = HostFuse.BASIC_URL_HOST_LIST_DEFAULT;

	@After
	public void restoreHosts() throws Exception {
		HostFuse.BASIC_URL_HOST_LIST_DEFAULT = DEFAULT_LIST;
		// Clearing cached makes the next test look up the domain list again instead of reusing
		// this one's.
		setStatic(HostBase.class, "cached", false);
	}

	@Test
	public void initReachesTheGameWithTheGameConfig() throws Exception {
		server.merge(FuseServer.INIT, new JSONObject("{union:{init_privacy_notice:{selected:1,url:'https://p.example.com/a'}}}"));
		initGame();
		// The game hears twice: a success message, then the game config. In the config, the
		// server's selected and url come back as is_selected and url, with the URL's slashes
		// escaped as \/.
		assertEquals(Arrays.asList("init 0 初始化成功", "init 0 {\"game_cfg\":{\"is_selected\":1,\"url\":\"https:\\/\\/p.example.com\\/a\"}}"), calls);
		JSONObject common = server.last(FuseServer.INIT).json().getJSONObject("common");
		assertEquals(1001, common.getInt("game_id"));
		assertEquals("2001", common.getString("package_id"));
	}

	@Test
	public void anH5GameIsToldItsGameUrl() throws Exception {
		setting("3KWAN_H5GameFlag", "true");
		newSdk();
		sdk.initChannelSdk(activity, initInfo, game);
		sdk.initSdk(activity, initInfo, game);
		await(() -> has("init "));
		// With the H5 flag, the init result is the game's H5 URL carrying game_id, instead of the
		// usual two calls.
		assertEquals(Arrays.asList("init 0 " + server.baseUrl() + "/h5/game?game_id=1001"), calls);
	}

	@Test
	public void settingChannelAndConfigFailuresReachTheGame() throws Exception {
		setting("3KWAN_GAMEID", null);
		assertEquals("init -1 初始化失败，fuse_cfg.properties 没有配3KWAN_GAMEID等参数", initChannel());
		setting("3KWAN_GAMEID", "1001");
		setting("3KWAN_PackageID", "0");
		assertEquals("init -1 初始化失败，fuse_cfg.properties 没有配3KWAN_PackageID参数", initChannel());
		setting("3KWAN_PackageID", "2001");
		initInfo.setRate(-1);
		assertEquals("init -1 ", initChannel());
		initInfo.setRate(10);
		initInfo.setProductName("");
		assertEquals("init -1 ", initChannel());
		initInfo.setProductName("gold");
		SdkCenterManger.setInitCode(7);
		assertEquals("init -1 初始化失败", initChannel());
		server.answerNext(FuseServer.INIT, 4100, "game closed");
		sdk.initSdk(activity, initInfo, game);
		await(() -> has("init -1 game closed"));
		// A refusal from the INIT endpoint passes its message to the game and leaves mInitBean
		// unset.
		assertNull(CommonSdkMangerImpl.mInitBean);
	}

	/**
	 * Creates a fresh SDK, runs only initChannelSdk, and returns the first thing the game was
	 * told.
	 */
	private String initChannel() {
		calls.clear();
		newSdk().initChannelSdk(activity, initInfo, game);
		await(() -> has("init "));
		return calls.get(0);
	}

	@Test
	public void domainListFallsBackToTheBackupServerAndIsCached() throws Exception {
		// Points the primary host at a fake-server path that holds no domain list, so the list
		// must come from the DOMAINS backup; each is asked exactly once.
		HostFuse.BASIC_URL_HOST = server.baseUrl() + "/none";
		initOnDeadHosts();
		assertEquals(1, server.requests("/none").size());
		assertEquals(1, server.requests(FuseServer.DOMAINS).size());
		// The fetched list is stored and, once probed, names the fake server as a usable gnsdk
		// host.
		await(() -> String.valueOf(MyPing.getByJson(Utils.getDomainJson(activity)))
				.contains("type=gnsdk, host=" + server.baseUrl() + ", usable=true"));
	}

	@Test
	public void domainListFallsBackToTheBuiltInList() throws Exception {
		HostFuse.BASIC_URL_HOST = HostFuse.BASIC_URL_HOST_SERVER = DEAD;
		// This JSON parser accepts unquoted keys and single quotes, so this is a valid built-in
		// list naming only the fake server.
		HostFuse.BASIC_URL_HOST_LIST_DEFAULT = "{domain:{gnsdk_domain:['" + server.baseUrl() + "']}}";
		initOnDeadHosts();
		assertEquals(1, server.requests(FuseServer.INIT).size());
	}

	@Test
	public void cachedDomainListIsUsedWithoutFetching() throws Exception {
		// A stored list with one usable and one unusable host is enough for init, so no DOMAINS
		// request is made.
		Utils.setDomainJson(activity, MyPing.toJson(Arrays.asList(new MyPing(DoMainEnum.gnsdk, server.baseUrl(), true),
				new MyPing(DoMainEnum.gnsdk, DEAD, false))));
		initOnDeadHosts();
		assertEquals(0, server.requests(FuseServer.DOMAINS).size());
	}

	private void initOnDeadHosts() throws Exception {
		setStatic(HostBase.class, "cached", false);
		// Both the gnsdk host and the downtime host are dead, so only the domain lookup under test
		// can find the server.
		HostBase.GNSDK_HOST = HostBase.BASIC_URL_DOWNTIME = DEAD;
		initGame();
	}

	@Test
	public void haltNoticeStopsInitOnlyInsideItsWindow() {
		// Halt windows are given in epoch seconds: the first ended an hour ago, the second began a
		// minute ago and ends in an hour.
		long now = System.currentTimeMillis() / 1000;
		server.setHaltNotice("" + (now - 7200), "" + (now - 3600), "past upkeep");
		initGame();
		server.setHaltNotice("" + (now - 60), "" + (now + 3600), "upkeep till 12:00");
		calls.clear();
		newSdk().initChannelSdk(activity, initInfo, game);
		sdk.initSdk(activity, initInfo, game);
		await(() -> latestDialog() != null && texts(latestDialog()).contains("upkeep till 12:00"));
		settle(300);
		// The only call is initChannelSdk's success. initSdk stopped at the halt dialog with no
		// INIT request and no game callback.
		assertEquals(Arrays.asList("init 0 初始化成功"), calls);
		assertEquals(1, server.requests(FuseServer.INIT).size());
		sdk.initChannelSdk(activity, initInfo, game);
		// Once halted, a later initChannelSdk fails straight away with the halt message.
		assertEquals("init -1 已经停机，停止初始化init", last("init -1"));
	}

	@Test
	public void noticeFromInitOpensItsLink() throws Exception {
		setting("3KWAN_CopyRightFlag", "false");
		server.merge(FuseServer.INIT, new JSONObject("{union:{init_notice:{title:'News',content:'Open at 10',url:'https://n.example.com/1',url_type:1,show_flag:1}}}"));
		initGame();
		await(() -> latestDialog() != null);
		// The dialog shows a close mark, the title, the content and two empty texts. Clicking the
		// element with empty text opens the notice URL with ACTION_VIEW.
		assertEquals("×|News|Open at 10||", texts(latestDialog()));
		click(latestDialog(), "");
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://n.example.com/1", page.getDataString());
	}

	@Test
	public void applicationHooksReachChannelCrashReportAndPlugins() throws Exception {
		setting("FUSE_CHANNEL_CLASS", "cn.draritro.gamesdk.channel.impl.MumuChannel");
		setting("3KWAN_BuglyAppId", "bugly9");
		setting("FUSE_MEDIA_PLUGIN_ID", "3");
		setting("FUSE_AD_VIDEO_ENABLE", "true");
		Utils.setAgreeYinSi(activity, true);
		// Creating the SDK alone, with consent already stored, attaches the Application to the
		// hooked libraries and starts crash reporting with the game id. It also initialises the ad
		// plugin.
		newSdk();
		Application app = activity.getApplication();
		assertSame(app, Api.attached);
		assertSame(app, Api.created);
		assertSame(app, Avenger.getInstance().application);
		assertSame(app, KKKCaptureSdk.getInstance().proxyApp);
		assertEquals("bugly9", CrashReport.appId);
		assertEquals("1001", CrashReport.userData.get("GameId"));
		Field field = CommonSdkMangerImpl.class.getDeclaredField("touTiaoPlugin");
		field.setAccessible(true);
		TouTiaoAdVideoPlugin ad = (TouTiaoAdVideoPlugin) field.get(sdk);
		assertTrue(ad.sdkInited);
		sdk.initChannelSdk(activity, initInfo, game);
		sdk.initSdk(activity, initInfo, game);
		// After init, an active media event is reported with the plugin id, and the activity is
		// handed to the ad plugin and to KKKCaptureSdk.
		await(() -> server.last(FuseServer.MEDIA_EVENT_REPORT) != null);
		JSONObject report = server.last(FuseServer.MEDIA_EVENT_REPORT).json();
		assertEquals("3", report.getString("media_sdk"));
		assertEquals("active", report.getString("event"));
		assertSame(activity, ad.videoActivity);
		assertSame(activity, KKKCaptureSdk.getInstance().uploaderActivity);
	}

	@Test
	public void privacyAgreeStoresConsentStartsCrashReportAndCallsBack() throws Exception {
		setting("3KWAN_BuglyAppId", "bugly9");
		MsaHandler.oadi = "old";
		newSdk();
		// Without stored consent, creating the SDK does not start crash reporting.
		assertNull(CrashReport.appId);
		List<Object> answers = new ArrayList<>();
		sdk.showYinsiDailog(activity, answers::add);
		await(() -> latestDialog() instanceof AgreementDialog);
		Dialog dialog = latestDialog();
		assertEquals(server.baseUrl() + FuseServer.PRIVACY_PAGE, shadowOf(webView(dialog.getWindow().getDecorView())).getLastLoadedUrl());
		assertEquals(1001, server.last(FuseServer.PRIVACY_CONFIG).json().getJSONObject("common").getInt("game_id"));
		// The OAID field is untouched while the dialog is open; agreeing resets it to "".
		assertEquals("old", MsaHandler.oadi);
		click(dialog, "同意");
		assertEquals(1, answers.size());
		assertTrue(Utils.isAgreeYinSi(activity));
		assertEquals("bugly9", CrashReport.appId);
		assertEquals("", MsaHandler.oadi);
		sdk.showYinsiDailog(activity, answers::add);
		await(() -> answers.size() == 2);
		// With consent stored, the second call answers without a new dialog replacing the first.
		assertSame(dialog, latestDialog());
	}

	@Test
	public void privacyShownFromDefaultPageWhenConfigFailsAndRefuseEndsTheGame() throws Exception {
		server.merge(FuseServer.PRIVACY_CONFIG, new JSONObject("{privacy:{enable:0}}"));
		newSdk();
		List<Object> answers = new ArrayList<>();
		sdk.showYinsiDailog(activity, answers::add);
		await(() -> answers.size() == 1);
		// A config with enable 0 answers without showing a dialog.
		assertNull(latestDialog());
		server.answerNext(FuseServer.PRIVACY_CONFIG, 500, "down");
		sdk.showYinsiDailog(activity, answers::add);
		await(() -> latestDialog() != null);
		String url = shadowOf(webView(latestDialog().getWindow().getDecorView())).getLastLoadedUrl();
		// When the config request fails, the dialog loads BASIC_URL_YINSI with a spare parameter.
		assertTrue(url, url.startsWith(HostFuse.BASIC_URL_YINSI + "?spare="));
		// Refusing exits with status 0 and finishes the activity, and it stores no consent and
		// gives no answer.
		assertEquals(0, exitCode(() -> click(latestDialog(), "拒绝")));
		assertTrue(activity.isFinishing());
		assertFalse(Utils.isAgreeYinSi(activity));
		assertEquals(1, answers.size());
	}

	/**
	 * Searches the view tree depth-first and returns the first WebView, or null. The loop never
	 * runs for a view that is not a ViewGroup.
	 */
	static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs action and returns the status it passed to System.exit (-99: none). */
	static int exitCode(Runnable action) {
		int[] status = {-99};
		SecurityManager old = System.getSecurityManager();
		// Allows every other permission check, so the action runs normally, but turns System.exit
		// into a recorded SecurityException that unwinds the action.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			action.run();
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(old);
		}
		return status[0];
	}
}
