package com.selbenix.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's rule for implicit service intents, as Android applies it: refused from SDK 21 on,
 * only a warning for an app that targets an older SDK (this one targets 19, and MyApplication starts
 * MonitorsService by its action). Robolectric refuses every implicit one.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class TargetSdkContextImpl extends ShadowContextImpl {
	@RealObject
	private Context realContext;

	@Override
	protected void validateServiceIntent(Intent service) {
		if (realContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		} else if (service.getComponent() == null && service.getPackage() == null) {
			Log.w("ContextImpl", "Implicit intents with startService are not safe: " + service);
		}
	}
}
