/*
 * Settings the game passes to both init calls: login mode, debug and orientation flags, currency
 * rate and name, an optional source id and a Config.
 */
package cn.draritro.gamesdk.base.entity;

import cn.draritro.gamesdk.base.util.Config;

/**
 * The game's init settings.
 */
public class KKKGameInitInfo {
	/** New login mode: the game gets an auth code and checks the user with its own server. */
	public boolean isNewLoginMode;
	/** -1 means none; the channel then uses its local setting. */
	private int fromId3k = -1;
	private boolean debug;
	private boolean landScape;
	/** Game currency per yuan; below 0 is invalid. */
	private int rate;
	/** Name of the game currency; must not be empty. */
	private String productName = "";
	/**
	 * null unless setConfig is called; the example passes its Config to the SDK manager and leaves
	 * this field unset.
	 */
	private Config config;

	public int getFromId3k() {
		return fromId3k;
	}

	public void setFromId3k(int fromId3k) {
		this.fromId3k = fromId3k;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isLandScape() {
		return landScape;
	}

	public void setLandScape(boolean landScape) {
		this.landScape = landScape;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		// No range check here, so a negative rate is stored as given.
		this.rate = rate;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		// Not checked for empty text here either; the example sets "gold".
		this.productName = productName;
	}

	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}
}
