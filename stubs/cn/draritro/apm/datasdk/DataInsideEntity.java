// Stand-in for the event-report SDK's event record (cn.draritro.apm.datasdk.DataInsideEntity):
// the public fields the caller fills; DataSdkPluginSdk posts them.
package cn.draritro.apm.datasdk;

import android.content.Context;

public class DataInsideEntity {
	public String pn;
	public int game_id;
	public String device_uuid;
	public String utma;
	public String channel;
	public String from_id;
	public String platform_version;
	public String version;
	public String package_id;
	public String user_id;
	public String guid;
	public String opt_type;
	public String user_privacy_version;

	public DataInsideEntity(Context context) {
	}
}
