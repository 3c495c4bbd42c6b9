/*
 * Builds the shared harness the SDK tests run on: before each test it points every HostFuse and
 * HostBase host at a fresh FuseServer, clears SDK and channel-class statics and creates one
 * Robolectric Activity; after each test it drains HTTP work and stops the server. Tests build up
 * the SDK with newSdk, initGame or loginGame, each adding a step to the one before, and the game
 * callback appends every result to calls as "name code msg". Waiting happens only through await
 * and settle, which idle the main looper where HTTP answers land; count, last, texts and click
 * read back callbacks and dialog text.
 */
package cn.draritro.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.http.HostBase;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.Config;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.fuse.CommonSdkMangerImpl;
import cn.draritro.gamesdk.fuse.http.HostFuse;
import cn.draritro.gamesdk.fuse.http.HttpDispatcher;
import cn.draritro.sdk.SdkCenterManger;
import cn.m4399.operate.OperateCenter;
import com.bignox.sdk.NoxSDKPlatform;
import com.bytedance.ugame.rocketapi.RocketCn;
import com.meizu.gamesdk.online.core.MzGameCenterPlatform;
import com.netease.yofun.external.Api;
import com.tencent.bugly.crashreport.CrashReport;
import com.yaoyue.release.YYReleaseSDK;
import com.ylwl.supersdk.api.YLSuperSDK;
import com.zhuoyou.pay.sdk.ZYGameManager;
import fuseserver.FuseServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * A game as the tests play it: a fresh fuse server stand-in, the game's settings, one Activity,
 * the SDK built the way a game builds it, and every game callback recorded as "name code msg".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected FuseServer server;
	protected Activity activity;
	protected CommonSdkMangerImpl sdk;
	protected final KKKGameInitInfo initInfo = new KKKGameInitInfo();
	/**
	 * Filled by the game callback and read through count, has and last; it needs no clearing
	 * because JUnit makes a new instance for each test.
	 */
	protected final List<String> calls = new ArrayList<>();

	protected final KKKGameCallBack game = new KKKGameCallBack() {
		public void initOnFinish(int code, String msg) { calls.add("init " + code + " " + msg); }
		public void loginOnFinish(int code, String msg) { calls.add("login " + code + " " + msg); }
		public void logoutOnFinish(int code, String msg) { calls.add("logout " + code + " " + msg); }
		public void reloginOnFinish(int code, String msg) { calls.add("relogin " + code + " " + msg); }
		public void chargeOnFinish(int code, String msg) { calls.add("charge " + code + " " + msg); }
		public void exitViewOnFinish(int code, String msg) { calls.add("exit " + code + " " + msg); }
		public void extendFunctionOnFinish(String fn, String msg) { calls.add("extend " + fn + " " + msg); }
	};

	@Before
	public void startGame() throws Exception {
		server = FuseServer.start();
		HostFuse.BASIC_URL_HOST = server.domainUrl();
		HostFuse.BASIC_URL_HOST_SERVER = server.domainUrl();
		HostBase.GNSDK_HOST = HostBase.GNUSER_HOST = HostBase.GNPAY_HOST = HostBase.KKK_KPAY_HOST = server.baseUrl();
		HostBase.BASIC_URL_DOWNTIME = server.baseUrl() + FuseServer.HALT_NOTICE;
		// Must come after the host assignments above, so the URLs built from those hosts point at
		// the local server.
		HostFuse.refreshUrls();
		// A null sProps makes MetaDataUtil load the settings again, so changes made through
		// setting in one test do not carry into the next.
		setStatic(MetaDataUtil.class, "sProps", null);
		CommonBackLoginInfo.getInstance().release();
		CommonSdkMangerImpl.mInitBean = null;
		CommonSdkMangerImpl.webCallback = null;
		CommonSdkMangerImpl.isNewLoginMode = false;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		initInfo.setProductName("gold");
		initInfo.setRate(10);
		// The stand-ins' statics outlive a test: each test starts from their defaults (unpaid).
		OperateCenter.reset();
		MzGameCenterPlatform.reset();
		Api.reset();
		NoxSDKPlatform.reset();
		YLSuperSDK.reset();
		YYReleaseSDK.reset();
		RocketCn.reset();
		ZYGameManager.reset();
		// Code 0 is the success path; tests set 1 to make init or login fail.
		SdkCenterManger.setInitCode(0);
		SdkCenterManger.setLoginCode(0);
		CrashReport.appId = null;
		CrashReport.userData.clear();
	}

	@After
	public void stopServer() throws Exception {
		// This test's HTTP answers land in this test, not in the next one.
		ThreadPoolExecutor http = (ThreadPoolExecutor) getStatic(HttpDispatcher.class, "WORKER");
		// The wait is capped at three seconds so a request that never ends cannot hang the suite.
		long end = System.currentTimeMillis() + 3000;
		while (http.getActiveCount() > 0 && System.currentTimeMillis() < end) {
			sleep(10);
		}
		// Answers that finished requests posted to the main thread are delivered here, before the
		// server goes away.
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	/** Sets one game setting (fuse_cfg.properties) for this test; null removes it. */
	protected void setting(String key, String value) throws Exception {
		// Reading any setting loads sProps again after startGame cleared it; the loaded Properties
		// object is then changed in place.
		MetaDataUtil.getGameId(activity);
		Properties props = (Properties) getStatic(MetaDataUtil.class, "sProps");
		if (value == null) {
			props.remove(key);
		} else {
			props.setProperty(key, value);
		}
	}

	/** The SDK as the game builds it: Application hooks, then channel init and SDK init. */
	protected CommonSdkMangerImpl newSdk() {
		// Replaces the sdk field each time, so a test can build a second SDK, for example one
		// whose init fails, while calls keeps every earlier callback.
		sdk = new CommonSdkMangerImpl(activity.getApplication(), new Config());
		// The order follows an Application's start: construct, attachBaseContext, then
		// initApplication.
		sdk.attachBaseContext(activity.getApplication(), activity.getBaseContext());
		sdk.initApplication(activity.getApplication());
		return sdk;
	}

	/** Channel init and SDK init, until the game hears the fuse init result. */
	protected void initGame() {
		newSdk();
		sdk.initChannelSdk(activity, initInfo, game);
		sdk.initSdk(activity, initInfo, game);
		// Both the channel init and the fuse init report through initOnFinish, so two "init 0"
		// entries plus a set mInitBean mean both have finished.
		await(() -> CommonSdkMangerImpl.mInitBean != null && count("init 0") >= 2);
	}

	/** Init, then a channel login that reaches loginOnFinish. */
	protected void loginGame() {
		initGame();
		sdk.login(activity);
		// Waits for any login result, success or failure; callers check the code themselves.
		await(() -> has("login "));
	}

	/** Runs the main looper until condition holds (background HTTP answers arrive there). */
	protected void await(BooleanSupplier condition) {
		// Ten seconds in all; on timeout the error lists every callback and request so far, to
		// show where the flow stopped.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; game callbacks: " + calls + "; requests: " + server.requests());
			}
			// The short sleep lets HTTP threads make progress between idles instead of spinning.
			sleep(10);
		}
	}

	/** Runs the main looper for a while, for checks that something did not happen. */
	protected void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
	}

	protected boolean has(String prefix) {
		return count(prefix) > 0;
	}

	protected int count(String prefix) {
		int n = 0;
		// Iterates over a copy, so a callback added while counting cannot disturb the loop.
		for (String c : new ArrayList<>(calls)) {
			if (c.startsWith(prefix)) {
				n++;
			}
		}
		return n;
	}

	protected String last(String prefix) {
		String found = null;
		for (String c : new ArrayList<>(calls)) {
			if (c.startsWith(prefix)) {
				found = c;
			}
		}
		return found;
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** All the texts a dialog shows, joined by "|". */
	protected static String texts(Dialog dialog) {
		// Visible views are visited depth first and each TextView adds its text and a "|", so a
		// title "A", an empty TextView and a button "B" give "A||B|".
		StringBuilder sb = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// A view that is not visible hides its whole subtree, so texts of hidden children never
		// appear.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** Clicks the visible view of the dialog that shows this text. */
	protected static void click(Dialog dialog, String text) {
		View view = find(dialog.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no '" + text + "' in " + texts(dialog));
		}
		view.performClick();
	}

	/**
	 * Returns the first visible TextView, in depth-first order, whose text equals text exactly;
	 * buttons match too because they are TextViews.
	 */
	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static KKKGameRoleData role() {
		KKKGameRoleData role = new KKKGameRoleData();
		role.setRoleId("r1");
		role.setRoleName("Hero");
		role.setRoleLevel("10");
		role.setServerId("s1");
		role.setServerName("Server 1");
		role.setVipLevel("1");
		role.setUserMoney("100");
		// A server time in seconds, ten digits at present, which the SDK's role login requires.
		role.setRoleCTime(String.valueOf(System.currentTimeMillis() / 1000));
		return role;
	}

	/**
	 * amount is in hundredths of the currency unit: 600 reaches the channels as 6, and 650 as 6.5
	 * where whole units are not required.
	 */
	protected static KKKGameChargeInfo chargeInfo(int amount) {
		KKKGameChargeInfo charge = new KKKGameChargeInfo();
		charge.setAmount(amount);
		charge.setProductName("60 gold");
		charge.setProductIdCp("gold60");
		charge.setRate(10);
		charge.setServerId("s1");
		charge.setServerName("Server 1");
		charge.setRoleId("r1");
		charge.setRoleName("Hero");
		charge.setRoleLevel("10");
		charge.setVipLevel("1");
		charge.setLastMoney("100");
		charge.setCallbackURL("https://game.example.com/notify");
		charge.setCallBackInfo("cp-order-1");
		return charge;
	}

	/** The bytes of uri, read as the receiving app reads them. */
	protected byte[] read(Uri uri) throws IOException {
		// Read through the ContentResolver, so this works only for content URIs the app exposes.
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			return in.readAllBytes();
		}
	}

	/** Checks intent as a device does when it leaves the app (targetSdk 24+: death on file URIs). */
	protected void leaveApp(Intent intent) {
		// While this is on, a file URI in the intent throws as the intent is prepared to leave;
		// finally turns it off so later tests are not affected.
		StrictMode.enableDeathOnFileUriExposure();
		try {
			intent.migrateExtraStreamToClipData(activity);
			intent.prepareToLeaveProcess(activity);
		} finally {
			StrictMode.disableDeathOnFileUriExposure();
		}
	}

	protected static Object getStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Rethrown unchecked so the helper can be called from lambdas and loops without throws
			// clauses.
			throw new IllegalStateException(e);
		}
	}
}
