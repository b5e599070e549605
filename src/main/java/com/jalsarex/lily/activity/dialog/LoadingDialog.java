/*
 * Modal busy indicator built entirely in code: a vertical, centered layout with a spinning
 * ProgressBar above a white loading label, padded by 16dp and themed by LoadingDialogStyle.
 */
package com.jalsarex.lily.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsarex.lily.R;

/**
 * 网络请求时显示的加载框: 转圈和 "正在加载..."
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialogStyle);
		// Converts 16dp to pixels; at density 2.0 this gives 32 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(0xcc000000);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("正在加载...");
		text.setTextColor(Color.WHITE);
		layout.addView(text);
		setContentView(layout);
		// Outside touches are ignored, so the box stays up until the caller dismisses it, though
		// the back key can still cancel it.
		setCanceledOnTouchOutside(false);
	}
}
