/*
 * Shows a standard AlertDialog with a title, a message and two buttons. Each listener runs when
 * its button is pressed; either may be null, in which case that button just closes the dialog.
 */
package com.jalsarex.lily.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框
 */
public class DialogUtils {

	/**
	 * 显示带确定、取消两个按钮的文字对话框
	 */
	public static void showTextDialog(Context context, String title, String message,
			String okText, String cancelText, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, okListener)
				.setNegativeButton(cancelText, cancelListener).show();
	}

}
