/*
 * A ListView that builds its own pull-down header and "load more" footer in code, and reports both
 * gestures through IXListViewListener. The constructor builds a header row whose inner layout's
 * height follows the drag, and setAdapter adds the footer once, before the first adapter is set.
 * onTouchEvent turns raw vertical finger movement into header height. On release it calls
 * onRefresh when the header was pulled past its content height. onScroll, or a tap on the footer
 * hint, calls onLoadMore through startLoadMore. The mRefreshing and mLoading flags block repeat
 * calls until the owner calls stopRefresh or stopLoadMore.
 */
package com.jalsarex.lily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、底部"查看更多"加载的ListView.
 * 下拉超过头部高度后松开调用onRefresh; 点击底部或滑动到底部调用onLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉距离与头部露出高度之比, 使下拉有阻尼感 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * While this is null, neither refresh nor load more ever starts, because both startLoadMore
	 * and the release branch check it.
	 */
	private IXListViewListener mListener;
	/**
	 * -1 means no gesture is being tracked; a MOVE that arrives with no DOWN before it takes its
	 * own position as the start, so its delta is 0 instead of a jump.
	 */
	private float mLastY = -1;

	private final LinearLayout mHeaderView;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private final ProgressBar mHeaderProgress;
	/**
	 * 60 dp in pixels. It is both the fixed height of the header content and the pull distance
	 * past which a release refreshes.
	 */
	private final int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mRefreshing;

	private final LinearLayout mFooterView;
	private final TextView mFooterHint;
	/**
	 * Off by default, so the footer hint stays hidden and loading cannot start until
	 * setPullLoadEnable(true) is called.
	 */
	private boolean mEnablePullLoad;
	private boolean mLoading;
	private boolean mFooterAdded;
	/**
	 * Kept from onScrollStateChanged so that onScroll can ignore calls made while no scroll is
	 * under way.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast truncates; for example, a density of 1.5 gives 90 px.
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		mHeaderHint = newText(context, "下拉刷新", 15);
		mHeaderTime = newText(context, "", 12);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		texts.addView(mHeaderHint);
		texts.addView(mHeaderTime);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		LinearLayout content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		content.addView(mHeaderProgress);
		content.addView(texts);
		// 头部外层高度从0开始随下拉变化, 内容固定高度并贴底
		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.BOTTOM);
		mHeaderView.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
		// ListView不限制高度为0的行, 故由外层LinearLayout限定头部高度
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// The header is added with isSelectable false, so its row takes no item clicks; as the
		// first row it is position 0, which the touch code checks through getFirstVisiblePosition.
		addHeaderView(header, null, false);

		mFooterHint = newText(context, "查看更多", 15);
		// The vertical padding is a quarter of the header height, for example 30 px above and
		// below when the header is 120 px.
		mFooterHint.setPadding(0, mHeaderHeight / 4, 0, mHeaderHeight / 4);
		mFooterHint.setVisibility(View.GONE);
		// A tap on the hint goes through the same guards in startLoadMore as the scroll path.
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView = new LinearLayout(context);
		mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// The super call registers this view as its own scroll listener, which keeps mScrollState
		// updated and drives onScroll.
		super.setOnScrollListener(this);
	}

	/**
	 * setTextSize(int) is read as sp, so 15 and 12 scale with the user's font setting.
	 */
	private static TextView newText(Context context, String text, int size) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(size);
		tv.setTextColor(0xff666666);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部加在数据之后, 只加一次
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// The footer row itself stays in the list; only the hint inside it is shown or hidden.
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("上次更新时间：" + time);
	}

	/**
	 * Does nothing unless a refresh is running. The owner must call it after onRefresh is done, or
	 * the header stays open at mHeaderHeight and no new refresh can start.
	 */
	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText("下拉刷新");
			setHeaderVisibleHeight(0);
		}
	}

	/**
	 * Does nothing unless a load is running; until it is called, startLoadMore refuses every new
	 * load.
	 */
	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	private int getHeaderVisibleHeight() {
		// The visible height is the layout-params height of the inner header layout, which starts
		// at 0.
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Clamping at 0 stops an upward drag from giving a negative height after the header has
		// closed.
		mHeaderView.getLayoutParams().height = Math.max(height, 0);
		mHeaderView.requestLayout();
	}

	private void startLoadMore() {
		// All three must hold: loading is enabled, no load is running, and a listener is set.
		if (mEnablePullLoad && !mLoading && mListener != null) {
			mLoading = true;
			mFooterHint.setText("正在加载...");
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The pull applies only while the top row is visible and either the header is already
			// open or the finger moves down. Upward moves over a closed header therefore scroll
			// the list as usual.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// The damping divides finger travel by 1.8 and truncates; for example, a 90 px
				// move grows the header by 50 px.
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				if (!mRefreshing) {
					mHeaderHint.setText(getHeaderVisibleHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
				}
				// Keeps the list pinned to its first row while the header grows above it.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A release changes nothing unless the header is open at the top of the list.
			if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
				// Worked case with mHeaderHeight 120: a release at 130 starts the refresh and
				// leaves the header at 120, while a release at 100 closes it to 0.
				if (mEnablePullRefresh && !mRefreshing && getHeaderVisibleHeight() > mHeaderHeight
						&& mListener != null) {
					mRefreshing = true;
					mHeaderProgress.setVisibility(View.VISIBLE);
					mHeaderHint.setText("正在加载...");
					mListener.onRefresh();
				}
				// 刷新中停在头部高度, 否则收起
				setHeaderVisibleHeight(mRefreshing ? mHeaderHeight : 0);
			}
			break;
		}
		// Every event still reaches ListView, so scrolling and item clicks work during and after a
		// pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 用户向上滑动到底部(底部可见)时加载更多; 顶部可见时是下拉, 布局变化引起的onScroll也不算
		if (mScrollState != SCROLL_STATE_IDLE && firstVisibleItem > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
