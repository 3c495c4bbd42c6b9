/*
 * Tests for the real-name dialog opened by sdk.openRealNamePage and by the login real-name config.
 * idNumber builds valid ID numbers for a birth date. view finds dialog views by resource name.
 * submit fills the name and ID fields and taps confirm. Results of the three-argument page land in
 * results through callback. Tests check the REAL_NAME request, the extend line with the age band
 * and which dialog is left open.
 */
package cn.draritro.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.util.ResUtils;
import cn.draritro.gamesdk.fuse.util.RealNameDialog;
import cn.draritro.gamesdk.fuse.util.RightEventEditText;
import fuseserver.FuseServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class RealNameTest extends SdkTestBase {
	/**
	 * Success results are recorded as given; failures become "fail <code>".
	 */
	private final List<String> results = new ArrayList<>();
	private final ICallback callback = new ICallback() {
		public void onSuccess(String result) { results.add(result); }
		public void onFailure(String msg, int code) { results.add("fail " + code); }
	};

	/** An ID number of someone born on birth (yyyyMMdd), with its check digit. */
	static String idNumber(String birth) {
		// 6-digit region, 8-digit birth date and sequence 123 make the 17 digits the check digit
		// covers. birth must be 8 digits, or the loop reads the wrong places.
		String id = "110105" + birth + "123";
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		// Weighted sum mod 11 picks the check character. For "20000101" the sum is 81, and 81 % 11
		// = 4 picks '8', giving 110105200001011238.
		return id + "10X98765432".charAt(sum % 11);
	}

	static View view(Dialog dialog, String name) {
		// Ids are looked up by resource name; a name the dialog lacks gives null.
		return dialog.findViewById(ResUtils.getViewId(dialog.getContext(), name, "id"));
	}

	/** Types a name and the ID number into the real-name dialog and taps confirm. */
	static void submit(Dialog dialog, String id) {
		((RightEventEditText) view(dialog, "kkk_fuse_reet_id_name")).getInputEditText().setText("张三");
		((RightEventEditText) view(dialog, "kkk_fuse_reet_id_number")).getInputEditText().setText(id);
		click(dialog, "确认");
	}

	@Test
	public void verifiedIdReachesTheGameAndTheCallback() throws Exception {
		loginGame();
		sdk.openRealNamePage(activity, 1, callback);
		Dialog dialog = latestDialog();
		submit(dialog, idNumber("20000101"));
		await(() -> !results.isEmpty());
		JSONObject sent = server.last(FuseServer.REAL_NAME).json();
		assertEquals(CommonBackLoginInfo.getInstance().userId, sent.getString("user_id"));
		assertEquals(idNumber("20000101"), sent.getString("id_number"));
		assertEquals("张三", sent.getString("real_name"));
		assertEquals(1, sent.getInt("pos"));
		assertEquals("extend realName 18+", last("extend "));
		assertEquals("[0]", results.toString());
		assertFalse(dialog.isShowing());
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badIdNumbersAndServerRefusalsKeepThePageOpen() throws Exception {
		loginGame();
		// These three inputs fail checks in the SDK itself: empty, wrong length and a bad format.
		// None reaches the server, as the null check below shows.
		String[][] cases = {{"", "身份证号不能为空"}, {"1101051990", "身份证号长度不正确"}, {"010105200001011234", "身份证格式错误"}};
		for (String[] c : cases) {
			sdk.openRealNamePage(activity, 1, callback);
			submit(latestDialog(), c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		assertNull(server.last(FuseServer.REAL_NAME));
		// Right form, wrong check digit: the server's refusal is shown and the page stays for a retry.
		String good = idNumber("20000101");
		sdk.openRealNamePage(activity, 1, callback);
		Dialog dialog = latestDialog();
		// The last character is swapped for one that differs, keeping the form but breaking the
		// check digit ('8' becomes '0' for this date).
		submit(dialog, good.substring(0, 17) + (good.endsWith("0") ? "1" : "0"));
		await(() -> "id number invalid".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());
		assertTrue(texts(dialog).contains("|确认|"));
		// 4003: a notice with the server's message; its help button opens the GM page.
		CommonBackLoginInfo.getInstance().login_real_name_enable_manual = 1;
		server.answerNext(FuseServer.REAL_NAME, 4003, "too many tries");
		sdk.openRealNamePage(activity, 1, callback);
		submit(latestDialog(), good);
		await(() -> !(latestDialog() instanceof RealNameDialog));
		assertEquals("too many tries|联系客服|我知道了|", texts(latestDialog()));
		click(latestDialog(), "联系客服");
		// The help button fetches the GM URL from the server first, then starts the page, so both
		// are awaited.
		await(() -> server.last(FuseServer.REAL_NAME_GM_URL) != null && shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(server.baseUrl() + "/fuse/gm?user_id=" + CommonBackLoginInfo.getInstance().userId + "&jump_type=1",
				shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
		// A refused verification reports nothing to the callback and no extend line.
		assertEquals("[]", results.toString());
		assertFalse(has("extend "));
	}

	@Test
	public void serverNoticeAndAddictionInterception() throws Exception {
		loginGame();
		server.merge(FuseServer.REAL_NAME, new JSONObject().put("real_name_status", 2).put("real_name_msg", "verified, note this"));
		sdk.openRealNamePage(activity, 1, callback);
		// Born mid-2012, the user falls in the 8-16 band. Status 2 shows the server's note with
		// one button.
		submit(latestDialog(), idNumber("20120601"));
		await(() -> !results.isEmpty());
		assertEquals("verified, note this|确定|", texts(latestDialog()));
		assertEquals("extend realName 8-16", last("extend "));
		// An intercepting answer shows its message and never reports a result.
		server.merge(FuseServer.REAL_NAME, new JSONObject().put("addiction_cfg",
				new JSONObject().put("is_intercept_login", 1).put("intercept_msg", "no play time now")));
		sdk.openRealNamePage(activity, 1, callback);
		Dialog dialog = latestDialog();
		submit(dialog, idNumber("20120601"));
		await(() -> texts(latestDialog()).startsWith("no play time now|"));
		settle(200);
		// The intercepting answer adds no result, so only the earlier 0 remains, and the real-name
		// dialog stays open.
		assertEquals("[0]", results.toString());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void loginRealNameConfigGivesTheCloseMessageAndManualHelp() throws Exception {
		// close_msg becomes the text of the close dialog; enable_manual makes tv_oversea_user
		// visible.
		server.merge(FuseServer.LOGIN, new JSONObject("{\"login_real_name_cfg\":{\"skip\":0,\"freq\":1,\"close_msg\":\"Verify to play\",\"enable_manual\":1}}"));
		initGame();
		sdk.login(activity);
		await(() -> latestDialog() instanceof RealNameDialog);
		assertEquals(View.VISIBLE, view(latestDialog(), "tv_oversea_user").getVisibility());
		view(latestDialog(), "kkk_fuse_iv_header_close").performClick();
		assertEquals("Verify to play|退出游戏|返回实名|", texts(latestDialog()));
	}

	@Test
	public void closingSkipsAndTheTwoArgumentPageOnlyCloses() throws Exception {
		loginGame();
		sdk.openRealNamePage(activity, 1, callback);
		Dialog dialog = latestDialog();
		// Closing the three-argument page counts as a skip: the callback gets 0 and
		// is_skip_realname becomes 1.
		view(dialog, "kkk_fuse_iv_header_close").performClick();
		assertEquals("[0]", results.toString());
		assertEquals(1, CommonBackLoginInfo.getInstance().is_skip_realname);
		assertFalse(dialog.isShowing());
		// The two-argument page has no close button and no callback, so results stay unchanged
		// after a successful submit.
		sdk.openRealNamePage(activity, 0);
		Dialog page = latestDialog();
		assertEquals(View.GONE, view(page, "kkk_fuse_iv_header_close").getVisibility());
		submit(page, idNumber("20000101"));
		await(() -> !page.isShowing());
		assertEquals("extend realName 18+", last("extend "));
		assertEquals("[0]", results.toString());
	}
}
