/*
 * Sets up the "my class" screen: it shows a title, hides the right title button, and looks up a
 * list and an empty-state view, attaching no listeners or data.
 */
package com.jalsarex.lily.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.base.BaseActivity;
import com.jalsarex.lily.widget.XListView;

public class MyClassroomActivity extends BaseActivity {

	private XListView lvWorksheet;

	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.classroom_list);
	}

	@Override
	protected void findViewById() {
		lvWorksheet = (XListView) findViewById(R.id.homework_list);
		emptyView = (TextView) findViewById(R.id.empty_view);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initView() {
		setActivityTitle("我的班级");
		setRightButtonShow(false);
	}

}
