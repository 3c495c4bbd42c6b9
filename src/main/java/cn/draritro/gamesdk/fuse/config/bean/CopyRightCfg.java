/*
 * Reads agreement_switch; a missing key gives 0, the value that marks the agreement as accepted,
 * and a missing section gives null.
 */
package cn.draritro.gamesdk.fuse.config.bean;

import org.json.JSONObject;

/** union.copy_right_cfg: agreementSwitch 0 marks the agreement as accepted at login. */
public class CopyRightCfg {
	public int agreementSwitch;

	public static CopyRightCfg parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		CopyRightCfg cfg = new CopyRightCfg();
		cfg.agreementSwitch = json.optInt("agreement_switch");
		return cfg;
	}
}
