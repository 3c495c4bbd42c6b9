// Stand-in for the 4399 channel SDK's signed-in user; its state is the login token "tk-"+uid.
package cn.m4399.operate;

public class User {
	private final String uid;
	private final String name;

	public User(String uid, String name) {
		this.uid = uid;
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getNick() {
		return name;
	}

	public String getState() {
		return "tk-" + uid;
	}

	/** Real-name state: 0, these users have none on record. */
	public int getIdCardState() {
		return 0;
	}

	@Override
	public String toString() {
		return "User{uid=" + uid + ", name=" + name + "}";
	}
}
