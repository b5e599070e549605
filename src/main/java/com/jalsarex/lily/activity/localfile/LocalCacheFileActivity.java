/*
 * Lists the recordings that have been downloaded to local storage. initView queries
 * RecodeDBDao.queryItemByDownload and copies each TestRecodeBean row into a RecordBean. It then
 * either shows the empty-data text or binds the copies to a RecordListAdapter and publishes the
 * same list as LilyApp.DOWNLOADList. Pull-to-refresh is turned off, but onRefresh reruns the whole
 * load. initView depends on the views that findViewById looked up.
 */
package com.jalsarex.lily.activity.localfile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.base.BaseActivity;
import com.jalsarex.lily.activity.db.RecodeDBDao;
import com.jalsarex.lily.activity.db.TestRecodeBean;
import com.jalsarex.lily.adapter.RecordListAdapter;
import com.jalsarex.lily.bean.RecordBean;
import com.jalsarex.lily.manager.LilyApp;
import com.jalsarex.lily.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 本地缓存文件
 */
public class LocalCacheFileActivity extends BaseActivity implements XListView.IXListViewListener{

	/**
	 * 暂无数据的提示
	 */
	private TextView mNullTv;
	/**
	 * 本地文件列表
	 */
	private XListView mLocalFileLv;
	/**
	 * 下载列表适配器
	 */
	private RecordListAdapter recordListAdapter;
	/**
	 * Rebuilt from the database on every initView call; the adapter displays this list and
	 * LilyApp.DOWNLOADList refers to it.
	 */
	private ArrayList<RecordBean> recordDownloadBeans;

	private List<TestRecodeBean> mRecodeList;
	private RecodeDBDao dao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_local_catch_file);
		setActivityTitle("本地缓存文件列表");
		setRightButtonShow(false);
	}
	
	@Override
	protected void findViewById() {
		mNullTv = (TextView) findViewById(R.id.empty_view);
		mLocalFileLv = (XListView) findViewById(R.id.homework_list);
	}

	@Override
	protected void initListener() {
		mLocalFileLv.setXListViewListener(this);
	}

	@Override
	protected void initView() {
		mLocalFileLv.setPullRefreshEnable(false);    //关闭下拉刷新
		// A new DAO is created each time the list reloads.
		dao = new RecodeDBDao(mContext);
		mRecodeList = dao.queryItemByDownload();
		recordDownloadBeans = new ArrayList<RecordBean>();
		for (int i = 0; i < mRecodeList.size(); i++){
			RecordBean recordBean = new RecordBean();
			recordBean.setId(mRecodeList.get(i).getItemId());
			recordBean.setTimelen(mRecodeList.get(i).getTimelen());
			recordBean.setCdt(mRecodeList.get(i).getTime());
			recordBean.setUrl(mRecodeList.get(i).getUrl());
			recordBean.setFileUrl(mRecodeList.get(i).getFileUrl());
			recordBean.setTitle(mRecodeList.get(i).getTitle());
			// File type "3" and status 5 are set to the same fixed values for every cached entry
			// instead of being read from the database row.
			recordBean.setFiletype("3");
			recordBean.setDownload(mRecodeList.get(i).getDownload());
			recordBean.setDownloadedPercent(mRecodeList.get(i).getDownloadedPercent());
			recordBean.setStatus(5);
			recordDownloadBeans.add(recordBean);
		}
		
		// With no downloaded rows, only the empty-data text is shown and no new adapter is set.
		if (recordDownloadBeans.size() == 0){
			mNullTv.setVisibility(View.VISIBLE);
		} else {
			recordListAdapter = new RecordListAdapter(recordDownloadBeans, this);
			mLocalFileLv.setAdapter(recordListAdapter);
			// This assigns the same list object, not a copy, so changes made through either
			// reference are visible through the other.
			LilyApp.DOWNLOADList = recordDownloadBeans;
			recordListAdapter.setList(recordDownloadBeans);
			recordListAdapter.notifyDataSetChanged();

			mNullTv.setVisibility(View.GONE);
		}
		// Runs in both branches so any refresh or load-more indicator is always ended after a
		// reload.
		stopLoad();
	}
	
	private void stopLoad() {
		mLocalFileLv.stopRefresh();
		mLocalFileLv.stopLoadMore();
		mLocalFileLv.setRefreshTime(LilyApp.getCurrentTime());
	}

	@Override
	public void onRefresh() {
		// Reloads everything from the database by rebuilding the list and a new adapter.
		initView();
	}

	/**
	 * Every row is loaded at once in initView, so there is nothing more to load.
	 */
	@Override
	public void onLoadMore() {
	}
}
