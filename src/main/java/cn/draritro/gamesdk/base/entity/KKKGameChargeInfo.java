/*
 * Serializable bean for one purchase. The game fills the product, price, role and notify fields,
 * and the SDK adds the server-side order fields before the channel sees it. Every text field
 * starts as "" rather than null, so getters return null only if a caller set null. Serializable
 * means the whole object can be put into an Intent extra.
 */
package cn.draritro.gamesdk.base.entity;

import java.io.Serializable;

/**
 * One payment as the game fills it; the SDK adds the server order fields (orderId, channelNotifyUrl...).
 */
public class KKKGameChargeInfo implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/** Amount in fen. */
	private int amount;
	/** Order id issued by the server. */
	private String orderId = "";
	private String orderSign = "";
	/**
	 * Shown name of the product, e.g. "60 gold" in the example game.
	 */
	private String productName = "";
	/** Product id of the channel/server. */
	private String productId = "";
	/** Product id of the game. */
	private String productIdCp = "";
	/** Pass-through value given to the channel. */
	private String callBackInfo = "";
	/** The game's own pass-through value. */
	private String callBackInfoCP = "";
	/** The game's notify URL. */
	private String callbackURL = "";
	/** Notify URL issued by the server. */
	private String channelNotifyUrl = "";
	private String des = "";
	/** Game currency per yuan. */
	private int rate;
	private String roleId = "";
	private String roleName = "";
	private String roleLevel = "";
	private String serverId = "";
	private String serverName = "";
	private String vipLevel = "";
	/**
	 * The role's remaining currency, as text; the example passes "100".
	 */
	private String lastMoney = "";
	/**
	 * sociaty through petlevel are optional role extras; if they are never set they remain empty
	 * text.
	 */
	private String sociaty = "";
	private String sociatylevel = "";
	private String fortlevel = "";
	private String petlevel = "";
	private String cpRoleChannelId = "";
	private String cpSign = "";
	private String uid = "";
	/** True once an order was created. */
	private boolean state;
	/**
	 * Free text kept beside state; nothing in this class links the two.
	 */
	private String msg = "";

	/**
	 * An int of fen reaches about 21,474,836 yuan at most; e.g. 600 is 6 yuan.
	 */
	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderSign() {
		return orderSign;
	}

	public void setOrderSign(String orderSign) {
		this.orderSign = orderSign;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductIdCp() {
		return productIdCp;
	}

	public void setProductIdCp(String productIdCp) {
		this.productIdCp = productIdCp;
	}

	public String getCallBackInfo() {
		return callBackInfo;
	}

	public void setCallBackInfo(String callBackInfo) {
		this.callBackInfo = callBackInfo;
	}

	public String getCallBackInfoCP() {
		return callBackInfoCP;
	}

	public void setCallBackInfoCP(String callBackInfoCP) {
		this.callBackInfoCP = callBackInfoCP;
	}

	public String getCallbackURL() {
		return callbackURL;
	}

	public void setCallbackURL(String callbackURL) {
		this.callbackURL = callbackURL;
	}

	public String getChannelNotifyUrl() {
		return channelNotifyUrl;
	}

	public void setChannelNotifyUrl(String channelNotifyUrl) {
		this.channelNotifyUrl = channelNotifyUrl;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public int getRate() {
		return rate;
	}

	/**
	 * With rate 10 and 600 fen, the player gets 6 yuan × 10 = 60 units of game currency.
	 */
	public void setRate(int rate) {
		this.rate = rate;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getLastMoney() {
		return lastMoney;
	}

	public void setLastMoney(String lastMoney) {
		this.lastMoney = lastMoney;
	}

	public String getSociaty() {
		return sociaty;
	}

	public void setSociaty(String sociaty) {
		this.sociaty = sociaty;
	}

	public String getSociatylevel() {
		return sociatylevel;
	}

	public void setSociatylevel(String sociatylevel) {
		this.sociatylevel = sociatylevel;
	}

	public String getFortlevel() {
		return fortlevel;
	}

	public void setFortlevel(String fortlevel) {
		this.fortlevel = fortlevel;
	}

	public String getPetlevel() {
		return petlevel;
	}

	public void setPetlevel(String petlevel) {
		this.petlevel = petlevel;
	}

	public String getCpRoleChannelId() {
		return cpRoleChannelId;
	}

	public void setCpRoleChannelId(String cpRoleChannelId) {
		this.cpRoleChannelId = cpRoleChannelId;
	}

	public String getCpSign() {
		return cpSign;
	}

	public void setCpSign(String cpSign) {
		this.cpSign = cpSign;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * false until setState is called, because nothing else in the bean changes it.
	 */
	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
