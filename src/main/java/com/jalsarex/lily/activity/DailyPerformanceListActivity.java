/*
 * Hosts two pages in a ViewPager, each a DailyPerformanceListFragment given an "id" argument of 0
 * or 1, with two tab labels that jump to a page and two underline views that are recolored when a
 * page is selected. onCreate sets the layout and title bar. initView shows the title layout and
 * calls initFragment, which builds the fragments, the pager adapter and all page and tab
 * listeners. The back key stops Player before default handling.
 */
package com.jalsarex.lily.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.base.BaseActivity;
import com.jalsarex.lily.activity.dialog.PictureDialog;
import com.jalsarex.lily.adapter.FragmentViewPagerAdapter;
import com.jalsarex.lily.utils.Player;

import java.util.ArrayList;
import java.util.List;

public class DailyPerformanceListActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/* 语课日常表现页 */
	public static final int READ_DAILY_POSITION = 0;
	/* 说课日常表现页 */
	public static final int TALK_DAILY_POSITION = 1;

	private TextView mReadDailyTv;
	private TextView mReadDailyTvLine;
	private TextView mTalkDailyTv;
	private TextView mTalkDailyTvLine;
	private ViewPager viewPagerContent;
	/**
	 * The titles are used only to count the pages and pick each page's id; this code does not
	 * display them.
	 */
	public String[] default_title = {
			"语课日常表现",
			"说课日常表现" };
	/**
	 * Cleared at the start of initFragment so repeated calls do not pile up fragments.
	 */
	List<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_daily_performance);
		
		setActivityTitle("日常表现");
		setRightButtonText("图列规则");
		setLeftButtonShow(false);
		setImageBackShow(false);
		setNeedBackGesture(false);
	}

	@Override
	protected void findViewById() {
		mReadDailyTv = (TextView) findViewById(R.id.read_daily_text);
		mTalkDailyTv = (TextView) findViewById(R.id.talk_daily_text);
		mReadDailyTvLine = (TextView) findViewById(R.id.read_daily_text_line);
		mTalkDailyTvLine = (TextView) findViewById(R.id.talk_daily_text_line);
		viewPagerContent = (ViewPager) findViewById(R.id.view_paper);
	}
	@Override
	protected void initListener() {
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 图列规则
				PictureDialog pictureDialog=new PictureDialog(DailyPerformanceListActivity.this);
				pictureDialog.show();
			}
		});

	}
	@Override
	protected void initView() {
		/* 添加导航选项卡 fragment */
		titleLayout.setVisibility(View.VISIBLE);
		initFragment();
	}

	public void initFragment() {
		fragmentList.clear();

		for (int i = 0; i < default_title.length; i++) {
			Bundle data = new Bundle();
			int id = 0;
			// Pages are matched by string equality with the first or second title, so i=0 gives id
			// 0 and i=1 gives id 1. If both titles were equal, both pages would get id 0.
			if (default_title[i].equals(default_title[0])) {
				id = READ_DAILY_POSITION;
			} else if (default_title[i].equals(default_title[1])) {
				id = TALK_DAILY_POSITION;
			}
			// id is set only to 0 or 1 above, so this check always passes.
			if (id >= 0)
				data.putInt("id", id);

			// Each fragment gets its own Bundle, so the pages do not share arguments.
			Fragment newfragment = new DailyPerformanceListFragment();
			newfragment.setArguments(data);
			fragmentList.add(newfragment);
		}
		// The adapter receives the pager and the fragment list; its extra page-selected hook below
		// does nothing.
		FragmentViewPagerAdapter fragmenAdapter = new FragmentViewPagerAdapter(
				getSupportFragmentManager(), viewPagerContent, fragmentList);
		fragmenAdapter
				.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {

					@Override
					public void onExtraPageSelected(int i) {
						
					}
				});
		// Routes page selection to onPageSelected, which keeps the underlines in step with swipes.
		viewPagerContent.setOnPageChangeListener(this);

		// Tapping a tab label moves the pager to the fixed index that label's listener holds.
		mReadDailyTv.setOnClickListener(new PageChangeOnClickListener(READ_DAILY_POSITION));
		mTalkDailyTv.setOnClickListener(new PageChangeOnClickListener(TALK_DAILY_POSITION));

	}



	/**
	 * Stores one page index at construction and jumps the pager there on every click.
	 */
	public class PageChangeOnClickListener implements View.OnClickListener {
		private int index = 0;

		public PageChangeOnClickListener(int pageIndex) {
			index = pageIndex;
		}

		@Override
		public void onClick(View v) {
			viewPagerContent.setCurrentItem(index);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Logs each selected position under the tag "HY".
		Log.i("HY", "现在的位置： " + position);
		setCurrentPage(position);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Position 0 turns the read underline yellow and the talk underline grey, and position 1 does
	 * the reverse. Any other position leaves both colors unchanged.
	 */
	private void setCurrentPage(int position) {// 指定点
		switch (position) {
		case READ_DAILY_POSITION:
			mReadDailyTvLine
					.setBackgroundResource(R.color.title_yellow);
			mTalkDailyTvLine
					.setBackgroundResource(R.color.title_grey);
			break;
		case TALK_DAILY_POSITION:
			mReadDailyTvLine
					.setBackgroundResource(R.color.title_grey);
			mTalkDailyTvLine
					.setBackgroundResource(R.color.title_yellow);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Player is stopped on back; super still decides the return value, so the key is not
			// consumed here.
			Player.stop();
		}
		return super.onKeyDown(keyCode, event);
	}
}
