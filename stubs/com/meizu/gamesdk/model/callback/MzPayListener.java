// Stand-in for the Meizu game SDK's MzPayListener callback.
package com.meizu.gamesdk.model.callback;

import android.os.Bundle;

public interface MzPayListener {
	void onPayResult(int code, Bundle userData, String msg);
}
