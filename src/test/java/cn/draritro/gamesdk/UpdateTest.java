/*
 * Checks the update dialog the SDK shows when the init answer carries init_update: updateOffered
 * merges an update and a notice into the FuseServer's INIT answer, sets free storage through
 * ShadowStatFs, runs initGame and returns the first dialog shown. Tests then click its buttons by
 * their texts and check download requests, the install intent, toasts, the notice shown after
 * cancelling, and ending the game. Update type 2 can be cancelled; type 1 ends the game on cancel.
 */
package cn.draritro.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import cn.draritro.tools.SDCardUtils;
import fuseserver.FuseServer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends SdkTestBase {

	private Dialog updateOffered(int type) throws Exception {
		// 1 << 20 free blocks of 4 KB is 4 GB, far more than the 70-byte apk needs.
		return updateOffered(type, 1 << 20);
	}

	/** An update in the init answer, with this many 4 KB blocks free where the apk goes. */
	private Dialog updateOffered(int type, int freeBlocks) throws Exception {
		// The stats are registered for the same apks path the SDK downloads to, with 1 << 21
		// blocks in total.
		ShadowStatFs.registerStats(SDCardUtils.getPrivatePath(activity, "apks"), 1 << 21, freeBlocks, freeBlocks);
		server.merge(FuseServer.INIT, new JSONObject().put("union", new JSONObject()
				.put("init_update", new JSONObject().put("task_id", "7").put("update_type", type).put("title", "v2.0")
						.put("content", "Faster maps").put("update_url", server.baseUrl() + FuseServer.RES + "game.apk"))
				.put("init_notice", new JSONObject("{title:'News',content:'Open at 10',show_flag:1}"))));
		initGame();
		await(() -> latestDialog() != null);
		return latestDialog();
	}

	@Test
	public void optionalUpdateDownloadsOffersInstallAndCancelShowsTheNotice() throws Exception {
		Dialog dialog = updateOffered(2);
		// The content is not checked: shouldShowUpdate rewrites it with replace("", ..) (blanked strings).
		assertTrue(texts(dialog), texts(dialog).startsWith("v2.0|") && texts(dialog).endsWith("||取消|立即更新|"));
		click(dialog, "立即更新");
		// The install button appears only after the download has finished, and exactly one apk
		// request must have been made.
		await(() -> texts(dialog).contains("立即安装"));
		assertEquals(1, server.requests(FuseServer.RES + "game.apk").size());
		assertTrue(texts(dialog), texts(dialog).endsWith("|100%|70 B|取消|立即安装|"));
		click(dialog, "立即安装");
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file behind the content URI is the 70-byte download named game_.apk, and its bytes
		// must match what a receiving app reads.
		File apk = new File(install.getData().getPath());
		assertEquals("game_.apk", apk.getName());
		assertEquals(70, apk.length());
		assertEquals("content", install.getData().getScheme());
		assertArrayEquals(Files.readAllBytes(apk.toPath()), read(install.getData()));
		leaveApp(install);
		click(dialog, "取消");
		assertFalse(dialog.isShowing());
		assertTrue(texts(latestDialog()), texts(latestDialog()).contains("News|Open at 10|"));
	}

	@Test
	public void aFailedDownloadIsToldAndTheButtonStartsItAgain() throws Exception {
		Dialog dialog = updateOffered(2);
		// With the server stopped the download fails and a toast appears; the button then shows
		// the downloading text, and clicking it again starts another attempt, counted by a second
		// toast.
		server.stop();
		int toasts = ShadowToast.shownToastCount();
		click(dialog, "立即更新");
		await(() -> ShadowToast.shownToastCount() == toasts + 1);
		assertEquals("下载失败，请检查存储权限是否为允许", ShadowToast.getTextOfLatestToast());
		click(dialog, "下载中");
		await(() -> ShadowToast.shownToastCount() == toasts + 2);
	}

	@Test
	public void updateButtonOfATapTapGameOpensTapTap() throws Exception {
		setting("3KWAN_TapTapAppId", "321");
		setting("3KWAN_PlatformChannelId", "0");
		Dialog dialog = updateOffered(2);
		click(dialog, "立即更新");
		// Without the app installed the button opens a web page for app id 321; once a package of
		// that name is installed it opens the app's own link, and no apk is ever downloaded.
		assertEquals("https://www.taptap.com/app/321", shadowOf(activity).getNextStartedActivity().getDataString());
		PackageInfo taptap = new PackageInfo();
		taptap.packageName = "com.taptap";
		shadowOf(activity.getPackageManager()).installPackage(taptap);
		click(dialog, "立即更新");
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("taptap://taptap.com/app?app_id=321&"));
		assertTrue(server.requests(FuseServer.RES + "game.apk").isEmpty());
	}

	@Test
	public void lowStorageAsksToFreeSpaceBeforeTheUpdate() throws Exception {
		// 1000 free blocks is about 4 MB, which the dialog treats as too little, so it asks to
		// free space and nothing is downloaded.
		Dialog dialog = updateOffered(2, 1000);
		assertTrue(texts(dialog), texts(dialog).contains("手机内存不足，请及时清理内存更新到新版本"));
		assertTrue(server.requests(FuseServer.RES + "game.apk").isEmpty());
	}

	@Test
	public void forcedUpdateOffersAnApkAlreadyThereAndCancelEndsTheGame() throws Exception {
		File apks = new File(SDCardUtils.getPrivatePath(activity, "apks"));
		apks.mkdirs();
		// A one-byte apk already in place lets the forced dialog offer install at 100% straight
		// away, with no download.
		Files.write(new File(apks, "game_.apk").toPath(), new byte[]{1});
		Dialog dialog = updateOffered(1);
		assertTrue(texts(dialog), texts(dialog).startsWith("v2.0|") && texts(dialog).endsWith("|100%||退出游戏|立即安装|"));
		// The cancel button of a forced update must end the game with exit code 0 and finish the
		// activity.
		assertEquals(0, InitTest.exitCode(() -> click(dialog, "退出游戏")));
		assertTrue(activity.isFinishing());
		assertTrue(server.requests(FuseServer.RES + "game.apk").isEmpty());
	}
}
