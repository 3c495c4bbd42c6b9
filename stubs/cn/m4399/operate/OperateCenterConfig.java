// Stand-in for the 4399 channel SDK's settings, made through its Builder.
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig {
	boolean debug;
	int orientation;
	PopLogoStyle popLogoStyle;
	PopWinPosition popWinPosition;
	boolean supportExcess;
	String gameKey;

	public enum PopLogoStyle {
		POPLOGOSTYLE_ONE
	}

	public enum PopWinPosition {
		POS_LEFT
	}

	public static class Builder {
		private final OperateCenterConfig config = new OperateCenterConfig();

		public Builder(Context context) {
		}

		public Builder setDebugEnabled(boolean debug) {
			config.debug = debug;
			return this;
		}

		public Builder setOrientation(int orientation) {
			config.orientation = orientation;
			return this;
		}

		public Builder setPopLogoStyle(PopLogoStyle style) {
			config.popLogoStyle = style;
			return this;
		}

		public Builder setPopWinPosition(PopWinPosition position) {
			config.popWinPosition = position;
			return this;
		}

		public Builder setSupportExcess(boolean supportExcess) {
			config.supportExcess = supportExcess;
			return this;
		}

		public Builder setGameKey(String gameKey) {
			config.gameKey = gameKey;
			return this;
		}

		public OperateCenterConfig build() {
			return config;
		}
	}
}
