/*
 * Builds a three-page swipeable list screen with a tappable label row above it. initFragment
 * creates one HomeworkListFragment per entry of DEFAULTFORMTYPE, passing each an "id" argument of
 * 1, 2 or 3, and gives the list to FragmentViewPagerAdapter with the pager. Tapping a label moves
 * the pager through PageChangeOnClickListener. Every page change, from a swipe or a tap, reaches
 * onPageSelected and then setCurrentPage, which recolours the three underline views. initFragment
 * uses the views assigned in findViewById, so that method must run before initView.
 */
package com.jalsarex.lily.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.base.BaseActivity;
import com.jalsarex.lily.adapter.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeworksActivity extends BaseActivity implements ViewPager.OnPageChangeListener, DialogInterface.OnClickListener {
	/**
	 * Page positions in the pager; they follow the order of DEFAULTFORMTYPE and the cases in
	 * setCurrentPage.
	 */
	public static final int BLACKBOARD_POSITION= 0;//小黑板
	public static final int HOMEWORKPAPER_POSITION = 1;//作业纸
	public static final int NOTICE_POSITION = 2;//通知
	
	private static long mFirstTime = 0;
	
	/**
	 * Labels in page order; initFragment maps each label to a type id by exact string match, so a
	 * label without a matching branch there keeps type id 0.
	 */
	public static final String[] DEFAULTFORMTYPE = { "小黑板", "作业纸",  "通知" };

	private TextView blackboardTv;
	private TextView homeworkPaperTv;
	private TextView noticeTv;
	
	private TextView blackboardTvLine;
	private TextView homeworkPaperTvLine;
	private TextView noticeTvLine;
	
	private ViewPager viewPagerContent;
	
	/**
	 * Filled by initFragment in DEFAULTFORMTYPE order, so a fragment's list index equals its page
	 * position.
	 */
	List<Fragment> fragmentList=new ArrayList<Fragment>();
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_homework);
		setNeedBackGesture(false);
	}

	@Override
	protected void findViewById() {
		blackboardTv = (TextView) findViewById(R.id.blackboard_text);
		homeworkPaperTv = (TextView) findViewById(R.id.homework_paper_text);
		noticeTv = (TextView) findViewById(R.id.notice_text);
		blackboardTvLine = (TextView) findViewById(R.id.blackboard_text_line);
		homeworkPaperTvLine = (TextView) findViewById(R.id.homework_paper_text_line);
		noticeTvLine = (TextView) findViewById(R.id.notice_text_line);
		viewPagerContent = (ViewPager) findViewById(R.id.view_paper);
		
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initView() {
		// Hides the inherited title bar, leaving only the label row and the pager.
		titleLayout.setVisibility(View.GONE);
		initFragment();
	}
	
	/***
	 * 初始化fragment列表
	 */
	public void initFragment(){
		// Clearing first stops a repeated call from appending a second set of three fragments.
		fragmentList.clear();
		for (int i = 0; i < DEFAULTFORMTYPE.length; i++) {
			// Example: i = 1 matches the second label and gives typeId 2; an unmatched label
			// leaves 0, which still passes the >= 0 check and is stored as "id".
			int typeId=0;
			Bundle data = new Bundle();
			if (DEFAULTFORMTYPE[i].equals("小黑板")) {
				typeId=1;
			} else if (DEFAULTFORMTYPE[i].equals("作业纸")) {
				typeId = 2;
			} else if (DEFAULTFORMTYPE[i].equals("通知")) {
				typeId = 3;
			}
			if (typeId>=0) {
				data.putInt("id", typeId);
			}
			// Each page gets its own fragment instance and its own argument Bundle.
			HomeworkListFragment newfragment = new HomeworkListFragment();
			newfragment.setArguments(data);
			fragmentList.add(newfragment);
		}
		FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), viewPagerContent, fragmentList);
		// This extra listener does nothing; underline updates come only through this activity's
		// onPageSelected, registered on the next line.
		adapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {
			@Override
			public void onExtraPageSelected(int i) {
			}
		});
		// Without this registration, swiping would change pages but leave the underline colours
		// unchanged.
		viewPagerContent.setOnPageChangeListener(this);

		// Each label keeps a fixed position; its click calls setCurrentItem, which leads to
		// onPageSelected when the page actually changes.
		blackboardTv.setOnClickListener(new PageChangeOnClickListener(BLACKBOARD_POSITION));
		homeworkPaperTv.setOnClickListener(new PageChangeOnClickListener(HOMEWORKPAPER_POSITION));
		noticeTv.setOnClickListener(new PageChangeOnClickListener(NOTICE_POSITION));
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so this class puts no entries in the options menu.
		return true;
	}

	/**
	 * Inner (non-static) class so onClick can reach the enclosing activity's viewPagerContent.
	 */
	public class PageChangeOnClickListener implements View.OnClickListener {
		private int index = 0;

		public PageChangeOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			viewPagerContent.setCurrentItem(index);
		}
	}

	/**
	 * 当页面滚动状态改变时调用
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * 当页面被滑动时调用，参数position是当前选中的页面，positionOffset:当前页面偏移的百分比，positionOffsetPixels：当前页面偏移的像素位置
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * 当页面改变，参数position是当前选中的页面
	 */
	@Override
	public void onPageSelected(int position) {
		// Swipes and taps share this single update path.
		setCurrentPage(position);
	}

	/***
	 * 改变导航栏的颜色
	 * 
	 * @param number
	 */
	private void setCurrentPage(int number) {
		// Each case sets all three underlines, so exactly one is yellow afterwards; a position
		// outside 0 to 2 matches no case and leaves the colours unchanged.
		switch (number) {
		case BLACKBOARD_POSITION:
			blackboardTvLine.setBackgroundResource(R.color.title_yellow);
			homeworkPaperTvLine.setBackgroundResource(R.color.title_grey);
			noticeTvLine.setBackgroundResource(R.color.title_grey);

			break;
		case HOMEWORKPAPER_POSITION:
			blackboardTvLine.setBackgroundResource(R.color.title_grey);
			homeworkPaperTvLine.setBackgroundResource(R.color.title_yellow);
			noticeTvLine.setBackgroundResource(R.color.title_grey);

			break;
		case NOTICE_POSITION:
			blackboardTvLine.setBackgroundResource(R.color.title_grey);
			homeworkPaperTvLine.setBackgroundResource(R.color.title_grey);
			noticeTvLine.setBackgroundResource(R.color.title_yellow);

			break;

		}
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
