/*
 * Two-button confirmation dialog built entirely in code: an optional title, a message, and
 * equal-width OK and Cancel buttons, sized to 80% of the screen width. Both buttons route to this
 * dialog's onClick, which reports to the ListenerSociax whether OK was pressed. setListenerSociax
 * must be called before a button can be pressed, and onClick does not dismiss the dialog itself.
 */
package com.jalsarex.lily.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsarex.lily.R;
import com.jalsarex.lily.listener.ListenerSociax;

/**
 * 确认对话框: 标题(为空时不显示)、提示语、确定和取消按钮, 按钮结果交给ListenerSociax
 */
public class PopupWindowDialog extends Dialog implements View.OnClickListener {

	private ListenerSociax listener;
	private Button okButton;

	public PopupWindowDialog(Context context, String title, String message, String ok, String cancel) {
		super(context, R.style.LoadingDialogStyle);
		// 16dp in pixels, which is 32 px at density 2.0.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(pad, pad, pad, pad);
		// A null or empty title leaves the message as the top line.
		if (!TextUtils.isEmpty(title)) {
			layout.addView(text(context, title, 18));
		}
		layout.addView(text(context, message, 16));
		LinearLayout buttons = new LinearLayout(context);
		okButton = new Button(context);
		okButton.setText(ok);
		okButton.setOnClickListener(this);
		Button cancelButton = new Button(context);
		cancelButton.setText(cancel);
		cancelButton.setOnClickListener(this);
		// Width 0 with weight 1 splits the row evenly between the two buttons.
		buttons.addView(okButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		// At 80% of screen width, a 1080 px screen gives 864 px; the height follows the content.
		setContentView(layout, new ViewGroup.LayoutParams(
				(int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private static TextView text(Context context, String str, int size) {
		TextView tv = new TextView(context);
		tv.setText(str);
		tv.setTextSize(size);
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		// The bottom gap equals the text size in dp, so size 18 becomes 36 px at density 2.0.
		tv.setPadding(0, 0, 0, (int) (size * context.getResources().getDisplayMetrics().density));
		return tv;
	}

	public void setListenerSociax(ListenerSociax listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Identity check: any view other than okButton, which here means the cancel button, counts
		// as cancel.
		if (v == okButton) {
			listener.onTaskSuccess();
		} else {
			listener.onTaskCancle();
		}
	}
}
