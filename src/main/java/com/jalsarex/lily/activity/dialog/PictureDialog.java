/*
 * A dialog themed with LoadingDialogStyle whose content is inflated from the dialog_picture layout
 * as soon as it is constructed.
 */
package com.jalsarex.lily.activity.dialog;

import android.app.Dialog;
import android.content.Context;

import com.jalsarex.lily.R;

/**
 * 显示图片的自定义dialog
 * 
 */
public class PictureDialog extends Dialog {
	
	

	public PictureDialog(Context context) {
		super(context, R.style.LoadingDialogStyle);
		initView();
	}

	private void initView() {
		setContentView(R.layout.dialog_picture);
	}

}
