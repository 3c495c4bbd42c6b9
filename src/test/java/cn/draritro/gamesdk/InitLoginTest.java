package cn.draritro.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import fuseserver.FuseServer;

import org.json.JSONObject;
import org.junit.Test;

public class InitLoginTest extends SdkTestBase {

	@Test
	public void initReachesTheGameWithTheGameConfig() throws Exception {
		initGame();
		assertEquals("init 0 初始化成功", calls.get(0));
		JSONObject cfg = new JSONObject(last("init 0 {").substring(7)).getJSONObject("game_cfg");
		assertTrue(cfg.getString("url").startsWith(server.baseUrl()));
		assertEquals(1, server.requests(FuseServer.INIT).size());
	}

	@Test
	public void loginReachesTheGameWithTheServerUser() throws Exception {
		loginGame();
		JSONObject login = new JSONObject(last("login 0 ").substring(8));
		String uid = server.last(FuseServer.LOGIN).json().toString();
		assertEquals(CommonBackLoginInfo.getInstance().userId, login.getString("userId"));
		assertTrue(login.getString("userId").startsWith("fu_"));
		assertTrue(uid, uid.contains(login.getString("userId").substring(3)));
	}
}
