/*
 * Builds the app's dialogs, one helper each: a number-entry dialog that hands its text to a
 * DidDialog callback, a notice with one button, and a confirm/cancel choice whose confirm listener
 * comes from the caller. dismissDialog closes any set of them. The builders only create dialogs;
 * showing them is left to the caller.
 */
package com.selbenix.cloud.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selbenix.cloud.R;

public class DialogManager {

	/**
	 * 输入框对话框：type 1 输入 IP 地址，0 输入端口号；确定后把输入交给 didDialog
	 */
	public static AlertDialog getEditNumDialog(Context context, String title,
			int type, final DidDialog didDialog) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_edittext_item, null);
		final AlertDialog dialog = new AlertDialog.Builder(context).setView(view)
				.create();
		((TextView) view.findViewById(R.id.dialog_tv_msg)).setText(title);
		final EditText et = (EditText) view.findViewById(R.id.dialog_et_str);
		// Any type other than 1, not only 0, gets the plain number keypad.
		if (type == 1) {
			et.setInputType(InputType.TYPE_CLASS_PHONE);
		} else {
			et.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		((Button) view.findViewById(R.id.dialog_btn_cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		((Button) view.findViewById(R.id.dialog_btn_confirml))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirm does not close the dialog itself: the callback gets the trimmed
						// text and the dialog, and is left to dismiss it.
						didDialog.didConfirm(et.getText().toString().trim(), dialog);
					}
				});
		return dialog;
	}

	/**
	 * 只有确定按钮的提示框
	 */
	public static AlertDialog getTipsDialog(Context context, String msg) {
		return new AlertDialog.Builder(context)
				.setTitle(R.string.kr_tips)
				.setMessage(msg)
				.setPositiveButton(R.string.kr_confirm, null).create();
	}

	/**
	 * 确定、取消选择框
	 */
	public static AlertDialog getChooseDialog(Context context, String msg,
			DialogInterface.OnClickListener confirmListener) {
		return new AlertDialog.Builder(context)
				.setTitle(R.string.kr_tips)
				.setMessage(msg)
				.setPositiveButton(R.string.kr_confirm, confirmListener)
				.setNegativeButton(R.string.kr_cancel, null).create();
	}

	/**
	 * 关闭正在显示的对话框，跳过 null
	 */
	public static void dismissDialog(Dialog... dialogs) {
		for (Dialog dialog : dialogs) {
			// The isShowing check makes repeated calls do nothing on dialogs already closed.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
