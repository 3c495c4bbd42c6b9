// Stand-in for the platform account SDK (cn.draritro.sdk): the init parameters.
package cn.draritro.sdk.entry;

public class KkkinitInfo {
	private String fromId;
	private String gameId;
	private boolean landS;

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getFromId() {
		return fromId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setLandS(boolean landS) {
		this.landS = landS;
	}
}
