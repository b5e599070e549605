/*
 * Abstract BaseAdapter base that keeps a caller-supplied list and answers count, item and id
 * lookups from it, leaving getView to subclasses. appendList and clearList change the list the
 * adapter was given. None of the list methods calls notifyDataSetChanged, so callers must do that
 * after changing data.
 */
package com.jalsarex.lily.adapter.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> mAdapterDatas;
	protected Context mContext;

	public BaseListAdapter(List<T> listDatas) {
		this.mAdapterDatas = listDatas;
	}

	public BaseListAdapter(List<T> listDatas, Context context) {
		this.mAdapterDatas = listDatas;
		this.mContext = context;
	}
	
	
	/**
	 * 添加list到已存在的List
	 * 
	 * @param listdatas
	 */
	public void appendList(List<T> listdatas) {
		this.mAdapterDatas.addAll(listdatas);
	}

	/**
	 * 清除Adapter的List
	 */
	public void clearList() {
		this.mAdapterDatas.clear();
	}

	/**
	 * 设置adapter的list,适用于新的list填充已加载完毕情况
	 * 
	 * @param listdatas
	 */
	public void setList(List<T> listdatas) {
		this.mAdapterDatas = listdatas;
	}

	/**
	 * 获取adapter的list
	 * 
	 * @return
	 */
	public List<T> getList() {
		return mAdapterDatas;
	}

	@Override
	public int getCount() {
		// A null list counts as 0 rows, so an adapter built with null shows nothing.
		return mAdapterDatas == null ? 0 : mAdapterDatas.size();
	}

	public List<T> getDatas() {
		return mAdapterDatas;
	}

	@Override
	public Object getItem(int position) {
		return mAdapterDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids shift when items are inserted or removed.
		return position;
	}

}
