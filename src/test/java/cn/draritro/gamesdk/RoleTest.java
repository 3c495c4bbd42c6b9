/*
 * Exercises the role-facing calls of CommonSdkMangerImpl after the full init and login from
 * SdkTestBase: role reports and their upload types, the online-time heartbeat with its timer view
 * and play-time dialogs, the channel's exit view, and simple queries answered from settings,
 * channel and login state. Each test drives the SDK, then runs the main looper through await or
 * settle until the FuseServer has recorded the expected requests or a dialog has appeared. The
 * heartbeat test resets CommonSdkMangerImpl statics by reflection and cancels mScheduledWorker, so
 * no beat outlives it.
 */
package cn.draritro.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.tools.view.dialog.CircleProgressLoadingDialog;
import cn.draritro.gamesdk.base.util.TipsConfirmDialog;
import cn.draritro.gamesdk.base.util.TipsDialog;
import cn.draritro.gamesdk.fuse.CommonSdkMangerImpl;
import cn.draritro.gamesdk.fuse.util.RealNameDialog;
import fuseserver.FuseServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoleTest extends SdkTestBase {

	@Test
	public void roleReportsReachTheServerWithTheRole() throws Exception {
		loginGame();
		KKKGameRoleData role = role();
		sdk.roleCreate(activity, role);
		role.setRoleLevel("11");
		sdk.roleLevelUpdate(activity, role);
		sdk.roleLogin(activity, role);
		// Three calls lead to four ROLE_REPORT requests; waiting on the count instead of a fixed
		// time keeps the check independent of HTTP thread timing.
		await(() -> server.requests(FuseServer.ROLE_REPORT).size() == 4);
		List<String> types = new ArrayList<>();
		for (FuseServer.Request r : server.requests(FuseServer.ROLE_REPORT)) {
			JSONObject body = r.json();
			types.add(body.getString("upload_type"));
			if (!body.getString("upload_type").equals("1")) {
				// Type 1 reports are not level-checked; the type 0 report must carry level 10, so
				// its body was built at roleCreate before the level became 11, while type 2
				// carries 11.
				assertEquals(body.getString("upload_type").equals("0") ? "10" : "11", body.getString("role_level"));
			}
			assertEquals("r1", body.getString("role_id"));
			assertEquals("Hero", body.getString("role_name"));
			assertEquals(role.getRoleCTime(), body.getString("role_ctime"));
			assertEquals(CommonBackLoginInfo.getInstance().userId, body.getString("user_id"));
		}
		// Requests may arrive in any order from the HTTP threads, so the types are sorted before
		// comparing with one 0, two 1s and one 2.
		Collections.sort(types);
		assertEquals("[0, 1, 1, 2]", types.toString());
		// A role time that is not a 10-digit server time is refused.
		role.setRoleCTime("123");
		sdk.roleLogin(activity, role);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("角色登录：RoleCTime必须传服务器时间"));
		settle(300);
		assertEquals(4, server.requests(FuseServer.ROLE_REPORT).size());
		// No heartbeat_enable in the login answer: no play-time reports.
		assertTrue(server.requests(FuseServer.ONLINE_TIME).isEmpty());
	}

	@Test
	public void heartbeatReportsPlayTimeAndShowsTheAnswers() throws Exception {
		// These statics survive from earlier tests; a leftover addictionShown or addictionDialog
		// would keep the prompts below from being this test's own.
		setStatic(CommonSdkMangerImpl.class, "addictionShown", false);
		setStatic(CommonSdkMangerImpl.class, "addictionDialog", null);
		// heartbeat_interval 1 makes beats come every interval; remain_time 3000 is seconds, which
		// the timer view shows as 50 minutes (3000 / 60).
		server.merge(FuseServer.LOGIN, new JSONObject("{\"addiction_cfg\":{\"heartbeat_enable\":1,\"heartbeat_interval\":1}}"));
		server.merge(FuseServer.ONLINE_TIME, new JSONObject("{\"remain_time\":3000}"));
		loginGame();
		sdk.roleLogin(activity, role());
		Field field = CommonSdkMangerImpl.class.getDeclaredField("timerFloatView");
		field.setAccessible(true);
		try {
			// Earlier ONLINE_TIME requests may carry no role, so waiting until the newest has
			// role_id r1 means a role heartbeat was sent.
			await(() -> server.last(FuseServer.ONLINE_TIME) != null
					&& "r1".equals(server.last(FuseServer.ONLINE_TIME).json().optString("role_id")));
			JSONObject first = server.requests(FuseServer.ONLINE_TIME).get(0).json();
			JSONObject beat = server.last(FuseServer.ONLINE_TIME).json();
			assertEquals(0, first.getInt("interval_time"));
			assertEquals(1, beat.getInt("interval_time"));
			assertEquals(CommonBackLoginInfo.getInstance().userId, beat.getString("user_id"));
			ViewGroup timer = (ViewGroup) field.get(sdk);
			// The remaining-time TextView sits three levels down, as the first child at each
			// level, so this path follows the timer view's layout.
			TextView time = (TextView) ((ViewGroup) ((ViewGroup) timer.getChildAt(0)).getChildAt(0)).getChildAt(0);
			assertEquals(View.VISIBLE, timer.getVisibility());
			assertEquals("剩余游戏时长：50分钟", time.getText().toString());
			// No time left hides the view; status 2 is the real-name prompt, whose right button opens the real-name dialog.
			server.merge(FuseServer.ONLINE_TIME, new JSONObject("{\"remain_time\":0,\"addiction_cfg\":{\"status\":2,\"msg\":\"Verify to keep playing\"}}"));
			await(() -> latestDialog() instanceof TipsConfirmDialog);
			assertEquals(View.GONE, timer.getVisibility());
			Dialog prompt = latestDialog();
			// texts joins every visible text with "|", so labels[0] is the message and labels[2]
			// the second text after it.
			String[] labels = texts(prompt).split("\\|");
			assertEquals("Verify to keep playing", labels[0]);
			click(prompt, labels[2]);
			assertFalse(prompt.isShowing());
			assertTrue(latestDialog() instanceof RealNameDialog);
			// Status 1: the exit countdown, which ends the game when it runs out.
			server.merge(FuseServer.ONLINE_TIME, new JSONObject("{\"addiction_cfg\":{\"status\":1,\"msg\":\"Play time is over\"}}"));
			// The second condition keeps a TipsConfirmDialog from passing as the status 1
			// countdown.
			await(() -> latestDialog() instanceof TipsDialog && !(latestDialog() instanceof TipsConfirmDialog));
			assertTrue(texts(latestDialog()).startsWith("Play time is over|"));
			sdk.mScheduledWorker.cancel();
			settle(500);
			// idleFor moves the main looper's clock six seconds ahead, long enough for the
			// countdown to run out; the game must exit with code 0.
			assertEquals(0, InitTest.exitCode(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))));
			assertTrue(activity.isFinishing());
		} finally {
			sdk.mScheduledWorker.cancel();
		}
	}

	@Test
	public void heartbeatWithoutAnIntervalSendsNoBeatAndLoginFinishes() throws Exception {
		// heartbeat_enable without heartbeat_interval: login must still finish with code 0 instead
		// of stalling.
		server.merge(FuseServer.LOGIN, new JSONObject("{\"addiction_cfg\":{\"heartbeat_enable\":1}}"));
		initGame();
		sdk.startRoleOnlineWork();
		sdk.login(activity);
		await(() -> has("login "));
		assertTrue(last("login "), last("login ").startsWith("login 0 "));
		sdk.roleLogin(activity, role());
		settle(1500);
		// The copyright flag's online-time reports go on; no heartbeat (which carries the role) is sent.
		for (FuseServer.Request r : server.requests(FuseServer.ONLINE_TIME)) {
			assertFalse(r.body, r.json().has("role_id"));
		}
	}

	@Test
	public void exitViewComesFromTheChannel() throws Exception {
		setting("FUSE_CHANNEL_CLASS", "cn.draritro.gamesdk.channel.impl.MeizuChannel");
		newSdk();
		assertFalse(sdk.hasExitView(activity));
		sdk.initChannelSdk(activity, initInfo, game);
		assertTrue(sdk.hasExitView(activity));
		assertTrue(sdk.showExitView(activity));
		await(() -> has("exit "));
		assertEquals("exit 0 游戏退出", last("exit "));
	}

	@Test
	public void queriesAnswerFromSettingsChannelAndLogin() throws Exception {
		loginGame();
		assertEquals("1.0.0", sdk.getCurrentChannelVersion());
		assertEquals("10.2.9", sdk.getCurrentFuseVersionName());
		// The id is the login userId with its first three characters replaced by "cp_", so a
		// userId "fu_42" would give "cp_42".
		assertEquals("cp_" + CommonBackLoginInfo.getInstance().userId.substring(3), sdk.getCurrentUserId(activity));
		CommonSdkMangerImpl.isNewLoginMode = true;
		assertEquals("", sdk.getCurrentUserId(activity));
		assertEquals(1, sdk.getDeployId(activity));
		// setting changes the settings already loaded, and getDeployId reads them again, so the
		// override of 1 to 77 shows at once.
		setting("3KWAN_DeployId", "77");
		assertEquals(77, sdk.getDeployId(activity));
		assertEquals("2001", sdk.getPackageId(activity));
		assertFalse(sdk.hasExitView(activity));
		assertFalse(sdk.showExitView(activity));
		sdk.showLoading();
		Dialog loading = latestDialog();
		assertTrue(loading instanceof CircleProgressLoadingDialog);
		assertTrue(loading.isShowing());
		sdk.hideLoading();
		assertFalse(loading.isShowing());
	}
}
