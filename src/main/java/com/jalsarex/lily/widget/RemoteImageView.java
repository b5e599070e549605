/*
 * An ImageView subclass that only passes its context and layout attributes to ImageView.
 */
package com.jalsarex.lily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 设置页的头像, 在布局中使用, 显示布局给出的图片
 */
public class RemoteImageView extends ImageView {

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
