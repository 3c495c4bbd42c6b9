// Stand-in for the event-report SDK (cn.draritro.apm.datasdk.DataSdkPluginSdk): posts the
// entity's public fields as one JSON object to the fuse server's track URL.
package cn.draritro.apm.datasdk;

import android.content.Context;

import cn.draritro.gamesdk.fuse.http.HostFuse;
import cn.draritro.gamesdk.fuse.http.HttpDispatcher;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class DataSdkPluginSdk {
	private static final DataSdkPluginSdk INSTANCE = new DataSdkPluginSdk();

	public static DataSdkPluginSdk getInstance() {
		return INSTANCE;
	}

	/** Unset (null) fields are left out. */
	public void postDomesticDataV2(Context context, DataInsideEntity entity) throws Exception {
		JSONObject body = new JSONObject();
		for (Field field : DataInsideEntity.class.getFields()) {
			body.put(field.getName(), field.get(entity));
		}
		HttpDispatcher.postJson(context, HostFuse.BASIC_URL_SDK_TRACK_DATA, body, null);
	}
}
