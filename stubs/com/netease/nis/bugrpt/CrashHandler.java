// Stand-in for the NetEase crash report SDK's com.netease.nis.bugrpt.CrashHandler, which cannot be
// had here. Only the call the app makes: it logs an uncaught exception instead of uploading it,
// then hands it on to the handler that was there before.
package com.netease.nis.bugrpt;

import android.content.Context;
import android.util.Log;

public class CrashHandler {

	public static void init(Context context) {
		final String app = context.getPackageName();
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if (previous != null && previous.getClass().getName().startsWith(CrashHandler.class.getName())) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				Log.e("CrashHandler", app + " crashed in thread " + thread.getName(), e);
				if (previous != null) {
					previous.uncaughtException(thread, e);
				}
			}
		});
	}
}
