/*
 * Shows four record lists in a swipeable pager, with a row of text labels above it and an
 * underline view under each label. initView hides the base title bar and builds one
 * RecordListFragment per entry of formTypes, giving each an "id" argument from 1 to 4, then hands
 * the list and the pager to FragmentViewPagerAdapter. Tapping a label moves the pager to that
 * label's position, and any page selection, by swipe or by tap, recolours the underlines so that
 * only the selected one is yellow. Pressing back stops Player before the default key handling
 * runs.
 */
package com.jalsarex.lily.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.base.BaseActivity;
import com.jalsarex.lily.adapter.FragmentViewPagerAdapter;
import com.jalsarex.lily.utils.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * 随堂、标准
 * 
 * 
 */
public class RecordActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager viewPagerContent;
	/**
	 * The order matters: entry i becomes pager position i, so it must match the *_POSITION
	 * constants and the order of the labels.
	 */
	private String[] formTypes = { "随堂", "标准", "作业", "已下载" };
	private TextView reAlongWithTheHallTv;
	private TextView reStandardTv;
	private TextView reHomeworkTv;
	private TextView redownloadTv;
	private TextView reAlongWithTheHallTvLine;
	private TextView reStandardTvLine;
	private TextView reHomeworkTvLine;
	private TextView redownloadTvLine;
	/**
	 * Cleared at the start of each initFragment call, so calling it again replaces the pages
	 * instead of adding duplicates.
	 */
	List<Fragment> fragmentList = new ArrayList<Fragment>();

	/**
	 * These positions are shared by the label click listeners and setCurrentPage, so they must
	 * stay in step with formTypes.
	 */
	public static final int ALONG_WITH_THE_HALL_POSITION = 0;
	public static final int STANDARD_POSITION = 1;
	public static final int HOMEWORK_POSITION = 2;
	public static final int DOWNLOAD_POSITION = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_record);
		setNeedBackGesture(false);
	}

	@SuppressLint("CutPasteId")
	@Override
	protected void findViewById() {
		reAlongWithTheHallTv = (TextView) findViewById(R.id.re_along_with_the_hall_text);
		reStandardTv = (TextView) findViewById(R.id.re_standard_text);
		reHomeworkTv = (TextView) findViewById(R.id.re_homework_text);
		redownloadTv = (TextView) findViewById(R.id.re_download_text);

		reAlongWithTheHallTvLine = (TextView) findViewById(R.id.re_along_with_the_hall_text_line);
		reStandardTvLine = (TextView) findViewById(R.id.re_standard_text_line);
		reHomeworkTvLine = (TextView) findViewById(R.id.re_homework_text_line);
		redownloadTvLine = (TextView) findViewById(R.id.re_download_text_line);
		viewPagerContent = (ViewPager) findViewById(R.id.view_paper);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initView() {
		// The base activity's title bar is hidden, and the label row above the pager takes its
		// place.
		titleLayout.setVisibility(View.GONE);
		initFragment();
	}

	/**
	 * Precondition: findViewById() must already have set the fields, because this method uses
	 * viewPagerContent and the four label views directly. For example, formTypes[2] is "作业", so
	 * page 2 gets the argument id 3.
	 */
	public void initFragment() {
		fragmentList.clear();
		for (int i = 0; i < formTypes.length; i++) {
			RecordListFragment newfragment;
			// If a label matches none of the four strings below, the id stays 0.
			int fragmentid = 0;

			// 按类型给 fragment 传入 id
			if (formTypes[i].equals("随堂")) {
				fragmentid = 1;
			} else if (formTypes[i].equals("标准")) {
				fragmentid = 2;
			} else if (formTypes[i].equals("作业")) {
				fragmentid = 3;
			} else if (formTypes[i].equals("已下载")) {
				fragmentid = 4;
			}
			Bundle data = new Bundle();
			if (fragmentid >= 0) {
				data.putInt("id", fragmentid);
			}
			newfragment = new RecordListFragment();
			newfragment.setArguments(data);
			fragmentList.add(newfragment);

		}
		FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(
				getSupportFragmentManager(), viewPagerContent, fragmentList);
		adapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {

			@Override
			public void onExtraPageSelected(int i) {

			}
		});
		// The activity listens for page changes itself, so a swipe recolours the underlines just
		// as a label tap does.
		viewPagerContent.setOnPageChangeListener(this);
		/**
		 * 随堂按钮点击
		 */
		reAlongWithTheHallTv.setOnClickListener(new PageChangeOnClickListener(
				ALONG_WITH_THE_HALL_POSITION));
		/**
		 * 标准按钮点击
		 */
		reStandardTv.setOnClickListener(new PageChangeOnClickListener(
				STANDARD_POSITION));
		/**
		 * 作业按钮点击
		 */
		reHomeworkTv.setOnClickListener(new PageChangeOnClickListener(
				HOMEWORK_POSITION));
		redownloadTv.setOnClickListener(new PageChangeOnClickListener(
				DOWNLOAD_POSITION));

	}

	/**
	 * 页面切换监听
	 * 
	 * 
	 */
	public class PageChangeOnClickListener implements View.OnClickListener {
		/**
		 * The pager position this listener jumps to, fixed when the listener is built.
		 */
		private int index = 0;

		public PageChangeOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// When this changes the page, the pager calls onPageSelected, which updates the
			// underline colours.
			viewPagerContent.setCurrentItem(index);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// All underline colouring goes through this one path, for both swipes and label taps.
		setCurrentPage(index);
	}

	/**
	 * 页面切换后改变顶部颜色
	 * 
	 * @param index
	 */
	private void setCurrentPage(int index) {
		// Each case sets all four underlines, so no earlier highlight is left behind. An index
		// outside 0 to 3 matches no case and leaves the colours as they were.
		switch (index) {
		case ALONG_WITH_THE_HALL_POSITION:
			reAlongWithTheHallTvLine
					.setBackgroundResource(R.color.title_yellow);
			reStandardTvLine.setBackgroundResource(R.color.title_grey);
			reHomeworkTvLine.setBackgroundResource(R.color.title_grey);
			redownloadTvLine.setBackgroundResource(R.color.title_grey);
			break;
		case STANDARD_POSITION:
			reAlongWithTheHallTvLine.setBackgroundResource(R.color.title_grey);
			reStandardTvLine.setBackgroundResource(R.color.title_yellow);
			reHomeworkTvLine.setBackgroundResource(R.color.title_grey);
			redownloadTvLine.setBackgroundResource(R.color.title_grey);
			break;
		case HOMEWORK_POSITION:
			reAlongWithTheHallTvLine.setBackgroundResource(R.color.title_grey);
			reStandardTvLine.setBackgroundResource(R.color.title_grey);
			reHomeworkTvLine.setBackgroundResource(R.color.title_yellow);
			redownloadTvLine.setBackgroundResource(R.color.title_grey);
			break;
		case DOWNLOAD_POSITION:
			reAlongWithTheHallTvLine.setBackgroundResource(R.color.title_grey);
			reStandardTvLine.setBackgroundResource(R.color.title_grey);
			reHomeworkTvLine.setBackgroundResource(R.color.title_grey);
			redownloadTvLine.setBackgroundResource(R.color.title_yellow);
			break;
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Playback is stopped before super handles the back key, so it is already halted if
			// the activity then finishes.
			Player.stop();
		}
		return super.onKeyDown(keyCode, event);
	}

}
