/*
 * Callback contract receiving a dialog's entered text and the dialog itself.
 */
package com.selbenix.cloud.utils;

import android.content.DialogInterface;

public abstract class DidDialog {
	public abstract void didConfirm(String input, DialogInterface dialog);
}
