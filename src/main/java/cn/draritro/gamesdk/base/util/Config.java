/*
 * Holder for one Constants instance, created with the Config and exposed by getConstants.
 */
package cn.draritro.gamesdk.base.util;

/**
 * SDK configuration the game creates and hands to CommonSdkMangerImpl.
 */
public class Config {
	public Constants constants = new Constants();

	public Config() {
	}

	public Constants getConstants() {
		return constants;
	}
}
