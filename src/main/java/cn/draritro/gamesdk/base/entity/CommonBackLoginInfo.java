/*
 * Holds the process-wide login session as one mutable singleton and turns it into the JSON the
 * game receives. Copying uses reflection over every non-static declared field, so copyNew,
 * setLoginInfo, release and reset also cover any field added later. release wipes the session by
 * copying from a freshly built instance; reset does the same but keeps isLogined. copyNew gives a
 * detached snapshot of the kind FuseLoginStack stores.
 */
package cn.draritro.gamesdk.base.entity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login session of the process (one instance). A user counts as logged in while userId is
 * non-empty.
 */
public class CommonBackLoginInfo {
	/**
	 * Created lazily, under the class lock, by getInstance.
	 */
	private static CommonBackLoginInfo instance;

	public String userId = "";
	/** The user id as the game sees it. */
	public String cpUserId = "";
	public String userName = "";
	/** Milliseconds, as text. */
	public String timestamp = "";
	public int statusCode;
	public String guid = "";
	public String auth_code = "";
	public int is_reg_user;
	public int is_bind_phone;
	public String bind_phone_url = "";
	/**
	 * ext_channel_resp, cp_ext and sessionData may remain null; JSONObject.put with a null value
	 * removes the key, so toJson then leaves those keys out.
	 */
	public JSONObject ext_channel_resp;
	public JSONObject cp_ext;
	/** ext_channel_resp as raw text. */
	public String ext = "";
	public String new_sign = "";
	/** The channel's session data (setSessionData). */
	public JSONObject sessionData;
	/** 0 = none, 1 = may skip, 2 = must verify. */
	public int login_real_name_cfg_mode;
	public int login_real_name_cfg_show_count;
	public String login_real_name_close_msg = "";
	public int login_real_name_enable_manual;
	public int is_skip_realname;
	public int age;
	public int sex;
	public int heartbeat_enable;
	/** Seconds. */
	public int heartbeat_interval;
	public int realname_enable;
	public String guest_limit_msg = "";
	public int real_name_status;
	public int agreementState;
	public boolean isLogined;
	public boolean checkUserOver;
	public boolean isChangeUser;
	public boolean hasCheck;
	public int platformChanleId;
	public String phone = "";

	/**
	 * Private, so the only instances come from getInstance and the copy methods.
	 */
	private CommonBackLoginInfo() {
	}

	public static synchronized CommonBackLoginInfo getInstance() {
		if (instance == null) {
			instance = new CommonBackLoginInfo();
		}
		return instance;
	}

	/** A new, independent instance holding the fields of src. */
	public static CommonBackLoginInfo copyNew(CommonBackLoginInfo src) {
		// The copy is shallow: JSON fields such as sessionData still refer to the same objects as
		// in src.
		CommonBackLoginInfo copy = new CommonBackLoginInfo();
		copy.setLoginInfo(src);
		return copy;
	}

	/** Copies every field of src into this. */
	public void setLoginInfo(CommonBackLoginInfo src) {
		try {
			// fields() skips the static instance field, so copying never replaces the singleton
			// reference itself.
			for (Field f : fields()) {
				f.set(this, f.get(src));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Wipes every field back to its default. */
	public void release() {
		// A fresh instance holds each field's declared default (empty text, 0, false or null), so
		// copying from it resets everything.
		setLoginInfo(new CommonBackLoginInfo());
	}

	/** Clears the session on logout or relogin; only isLogined is kept. */
	public void reset() {
		// Saved first because release would otherwise clear isLogined as well.
		boolean logined = isLogined;
		release();
		isLogined = logined;
	}

	public void setSessionData(JSONObject data) {
		sessionData = data;
	}

	/** Login payload for the game in the old login mode. */
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userId);
			json.put("cpUserId", cpUserId);
			json.put("userName", userName);
			json.put("timestamp", timestamp);
			json.put("statusCode", statusCode);
			json.put("guid", guid);
			json.put("cp_ext", cp_ext);
			json.put("ext_channel_resp", ext_channel_resp);
			json.put("is_bind_phone", is_bind_phone);
			json.put("new_sign", new_sign);
			json.put("hasCheck", hasCheck);
			json.put("platformChanleId", platformChanleId);
			json.put("sessionData", sessionData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** Login payload in the new login mode: the game checks auth_code with its server. */
	public String toJsonAuthCode() {
		JSONObject json = new JSONObject();
		try {
			json.put("auth_code", auth_code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** New-mode payload for platform channels 241 and 242: the auth code plus the channel user. */
	public String toJsonForJunhai() {
		JSONObject json = new JSONObject();
		try {
			json.put("auth_code", auth_code);
			json.put("userId", userId);
			json.put("userName", userName);
			json.put("ext_channel_resp", ext_channel_resp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	private static List<Field> fields() {
		List<Field> list = new ArrayList<>();
		for (Field f : CommonBackLoginInfo.class.getDeclaredFields()) {
			// Static and synthetic fields are excluded, so only the session's own data is copied.
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
				list.add(f);
			}
		}
		return list;
	}
}
