/*
 * Displays a fixed layout under a fixed title with the right title button hidden; the three
 * BaseActivity hooks are empty, so it binds no views or listeners of its own.
 */
package com.jalsarex.lily.activity;

import android.os.Bundle;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.base.BaseActivity;

public class JusHaveLookActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_just_have_look);
		setActivityTitle("本地缓存文件列表");
		setRightButtonShow(false);
		
	}	
	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initView() {
		
	}
	
}
