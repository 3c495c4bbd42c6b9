// Stand-in for the YL (Youlong) super SDK's pay request.
package com.ylwl.supersdk.model.params;

public class PayParams {
	public String username, orderid, rolename, productname, gameserver, extra;
	public int amount;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public void setGameserver(String gameserver) {
		this.gameserver = gameserver;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
