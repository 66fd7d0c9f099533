// Stand-in for the Baidu auto-update SDK's com.baidu.autoupdatesdk.BDAutoUpdateSDK, which cannot
// be had here. Only the call the app makes; there is no update service, so a check finds no
// newer version.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.util.Log;

public class BDAutoUpdateSDK {

	public static void silenceUpdateAction(Context context) {
		Log.i("BDAutoUpdateSDK", "no update service here: " + context.getPackageName()
				+ " stays at its version");
	}
}
