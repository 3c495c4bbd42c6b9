/*
 * Tests for the media reports sent to MEDIA_EVENT_REPORT and MEDIA_CLIENT_REPORT, and for crash
 * reporting. media filters the recorded requests by event. ext waits for the first report of an
 * event, checks the fields every report shares and returns its event_ext. poll moves the main
 * looper forward by one polling interval. setStatic clears static state such as the PollingUtils
 * instance and the MediaParamMap cache, so no test sees state left by another. Device ids and
 * crash reporting are tested only after Utils.setAgreeYinSi(activity, true).
 */
package cn.draritro.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.util.Utils;
import cn.draritro.gamesdk.base.util.log.RunLogManager;
import cn.draritro.gamesdk.fuse.media.MediaOrderDbUtils;
import cn.draritro.gamesdk.fuse.media.MediaParamMap;
import cn.draritro.gamesdk.fuse.media.PollingUtils;
import cn.draritro.tools.msa.MsaHandler;
import com.tencent.bugly.crashreport.CrashReport;
import fuseserver.FuseServer;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.List;

/** Media (ad attribution) reports and crash reports. */
public class MediaTest extends SdkTestBase {

	/** The media event reports of one event, oldest first. */
	private List<JSONObject> media(String event) {
		// optString gives "" when a report has no event, so such reports never match a non-empty
		// event.
		return server.requests(FuseServer.MEDIA_EVENT_REPORT).stream().map(FuseServer.Request::json)
				.filter(r -> event.equals(r.optString("event"))).toList();
	}

	private JSONObject ext(String event) throws Exception {
		await(() -> !media(event).isEmpty());
		JSONObject report = media(event).get(0);
		// media_sdk echoes the FUSE_MEDIA_PLUGIN_ID setting "1" the tests set. 1001 is the game id
		// the tests expect.
		assertEquals("1", report.getString("media_sdk"));
		assertEquals(1001, report.getInt("game_id"));
		return report.getJSONObject("event_ext");
	}

	@Test
	public void gameEventsReachTheMediaReports() throws Exception {
		setting("FUSE_MEDIA_PLUGIN_ID", "1");
		loginGame();
		sdk.roleCreate(activity, role());
		sdk.roleLevelUpdate(activity, role());
		sdk.roleLogin(activity, role());
		sdk.onPause(activity);
		// The active and register events carry an empty ext.
		assertEquals(0, ext("active").length());
		assertEquals(0, ext("register").length());
		assertEquals(CommonBackLoginInfo.getInstance().cpUserId, ext("login").getString("user_id"));
		for (String event : new String[]{"create_role", "role_upgrade", "role_login"}) {
			// role() gives role r1 at level 10. The event name is the assert message, so a failure
			// names the event.
			assertEquals(event, "r1 10", ext(event).getString("role_id") + " " + ext(event).getString("level"));
		}
		await(() -> server.last(FuseServer.MEDIA_CLIENT_REPORT) != null);
		JSONObject life = server.last(FuseServer.MEDIA_CLIENT_REPORT).json();
		// onPause alone sends a life_recycle client report for app 1001.
		assertEquals("life_recycle 1001 onPause", life.getString("action_type") + " " + life.getString("app_id") + " "
				+ life.getJSONObject("action_ext_params").getString("lifeRecycle"));
	}

	@Test
	public void cachedOrderIsPolledAndReportedOnceWhenPaid() throws Exception {
		setting("FUSE_MEDIA_PLUGIN_ID", "1");
		// Clearing the singleton stops polling state from an earlier test leaking into this one.
		setStatic(PollingUtils.class, "instance", null);
		loginGame();
		sdk.roleLogin(activity, role());
		sdk.charge(activity, chargeInfo(600));
		String orderId = ext("order").getString("order_id");
		assertEquals("600", ext("order").getString("amount"));
		poll();
		// The order is unpaid, so one poll makes exactly one polling request.
		await(() -> server.requests(FuseServer.MEDIA_POLLING).size() == 1);
		settle(100);

		sdk.onDestroy(activity);
		server.markPaid(orderId);
		// After onDestroy, polling stops: even with the order paid, the count stays at 1.
		poll();
		settle(200);
		assertEquals(1, server.requests(FuseServer.MEDIA_POLLING).size());

		// The next start of the game polls for the order it kept.
		initGame();
		// The new start polls for the order kept in MediaOrderDbUtils. This is the second polling
		// request, and it finds the order paid.
		poll();
		JSONObject paid = ext("pay");
		assertEquals(orderId + " 600", paid.getString("order_id") + " " + paid.getString("amount"));
		poll();
		settle(200);
		// A later poll neither reports pay again nor polls, because the paid order was removed
		// from the database.
		assertEquals(1, media("pay").size());
		assertEquals(2, server.requests(FuseServer.MEDIA_POLLING).size());
		assertTrue(MediaOrderDbUtils.queryAll(activity).isEmpty());
	}

	@Test
	public void aReportBeforeTheChannelIsKnownNamesTheDefaultChannel() throws Exception {
		setStatic(MediaParamMap.class, "paramMap", null);
		// isDefaultInit false makes the next report gather the default fields again.
		setStatic(MediaParamMap.class, "isDefaultInit", false);
		setting("FUSE_MEDIA_PLUGIN_ID", "1");
		setting("3KWAN_PlatformChannelId", "0");
		newSdk();
		sdk.onPause(activity);
		await(() -> server.last(FuseServer.MEDIA_CLIENT_REPORT) != null);
		JSONObject general = server.last(FuseServer.MEDIA_CLIENT_REPORT).json().getJSONObject("general_params");
		// With channel id "0" set before the channel is known, the report names channel "3k".
		assertEquals("3k 0", general.getString("channel") + " " + general.getString("channel_id"));
		// The next test's first report gathers the fields again, from its own settings.
		setStatic(MediaParamMap.class, "isDefaultInit", false);
	}

	private static void poll() {
		// idleFor runs every main-looper task that falls due within one POLL_INTERVAL_MS.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PollingUtils.POLL_INTERVAL_MS));
	}

	@Test
	public void deviceIdsReachTheMediaReportsOnceThePrivacyIsAgreed() throws Exception {
		// ANDROID_ID is set so a device id can be read once the privacy terms are agreed.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		setting("FUSE_MEDIA_PLUGIN_ID", "1");
		// The agreement must come before initGame, because that is where the ids are gathered.
		Utils.setAgreeYinSi(activity, true);
		initGame();
		assertFalse(MsaHandler.oadi.isEmpty() || MsaHandler.vaid.isEmpty() || MsaHandler.aaid.isEmpty());
		await(() -> !media("active").isEmpty());
		JSONObject report = media("active").get(0);
		// The first active report must carry the same three ids that MsaHandler holds.
		assertEquals(MsaHandler.oadi + " " + MsaHandler.vaid + " " + MsaHandler.aaid,
				report.getString("oaid") + " " + report.getString("vaid") + " " + report.getString("aaid"));
	}

	@Test
	public void crashReportingStartsOnceThePrivacyIsAgreed() throws Exception {
		setting("3KWAN_BuglyAppId", "bugly42");
		Utils.setAgreeYinSi(activity, true);
		newSdk();
		// Crash reporting starts at newSdk with the Bugly app id from settings, because the
		// privacy terms were agreed first.
		assertEquals("bugly42", CrashReport.appId);
		// The key "FuseVerison" is spelled as the SDK sets it.
		assertEquals("1001 2001 10.2.9", CrashReport.userData.get("GameId") + " " + CrashReport.userData.get("PackageId")
				+ " " + CrashReport.userData.get("FuseVerison"));
		assertEquals("10.2.9", CrashReport.appPackage);

		// A posted crash must also be written to the run log as JSON holding its type and message.
		CrashReport.postCrash(2, "NullPointerException", "boom", "at Game.run");
		List<String> logs = RunLogManager.getLogs();
		String crash = logs.get(logs.size() - 1);
		assertTrue(crash, crash.contains("\"errorType\":\"NullPointerException\",\"errorMessage\":\"boom\""));
	}
}
