/*
 * Pages a fixed list of Fragments in a ViewPager. Each Fragment is added to the FragmentManager
 * once, with no container, and then kept; after that, only its root View is attached to and
 * detached from the pager. The constructor installs itself as the pager's adapter and page
 * listener, and forwards page selections to an optional OnExtraPageChangeListener.
 */
package com.jalsarex.lily.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager里的Fragment: Fragment添加一次后保留, 页面进入缓存范围时放入其View, 离开时移除
 */
public class FragmentViewPagerAdapter extends PagerAdapter {

	private final List<Fragment> fragments;
	private final FragmentManager fragmentManager;
	private OnExtraPageChangeListener onExtraPageChangeListener;

	public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
		// Callers only need to construct the adapter; the page listener set next replaces any
		// listener the pager already had.
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (onExtraPageChangeListener != null) {
					onExtraPageChangeListener.onExtraPageSelected(position);
				}
			}
		});
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page objects are the Fragments themselves, matched to views by their root View.
		return view == ((Fragment) object).getView();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) {
			fragmentManager.beginTransaction().add(fragment, fragment.getClass().getSimpleName() + position).commit();
			// Runs the add immediately so onCreateView has produced getView() before it is used
			// below.
			fragmentManager.executePendingTransactions();
		}
		// A View kept from an earlier visit may still be attached, and adding a child that already
		// has a parent throws.
		if (fragment.getView().getParent() == null) {
			container.addView(fragment.getView());
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(((Fragment) object).getView());
	}

	public void setOnExtraPageChangeListener(OnExtraPageChangeListener listener) {
		this.onExtraPageChangeListener = listener;
	}

	/**
	 * 页面切换时额外通知调用者
	 */
	public interface OnExtraPageChangeListener {
		void onExtraPageSelected(int position);
	}
}
