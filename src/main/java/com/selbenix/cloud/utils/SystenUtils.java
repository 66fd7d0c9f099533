/*
 * Reads the phone language and clears InputMethodManager's references to views of a closing
 * screen.
 */
package com.selbenix.cloud.utils;

import java.lang.reflect.Field;
import java.util.Locale;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystenUtils {

	/**
	 * 手机当前语言，如 "zh"、"en"
	 */
	public static String getPhoneLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * InputMethodManager 持有已销毁界面的 View，置空这些引用以免界面泄漏
	 */
	public static void fixInputMethodManagerLeak(Context destContext) {
		if (destContext == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) destContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		String[] fields = { "mCurRootView", "mServedView", "mNextServedView" };
		for (String name : fields) {
			try {
				Field f = imm.getClass().getDeclaredField(name);
				// The fields are private, so access has to be forced first.
				f.setAccessible(true);
				Object view = f.get(imm);
				// Only views that belong to the given context are cleared, so another screen's
				// input focus is left as it is.
				if (view instanceof View
						&& ((View) view).getContext() == destContext) {
					f.set(imm, null);
				}
			} catch (Throwable t) {
				// 此系统版本没有该字段
			}
		}
	}
}
