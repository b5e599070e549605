/*
 * Shows the homework/school-paper items saved in the local database, read through
 * DBDao.queryItemLocal and displayed by a HomeworkListAdapter. Tapping an item marks it with
 * mstatus "1" and opens HomeworksDetailActivity with the bean serialized under the key "homework".
 * A long press asks for confirmation, then deletes the item from the database and from the list
 * field before refreshing the adapter. The list field is filled in initView and changed by the
 * delete handler.
 */
package com.jalsarex.lily.activity.localfile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.HomeworksDetailActivity;
import com.jalsarex.lily.activity.base.BaseActivity;
import com.jalsarex.lily.activity.db.DBDao;
import com.jalsarex.lily.adapter.HomeworkListAdapter;
import com.jalsarex.lily.bean.HomeworkBean;
import com.jalsarex.lily.utils.DialogUtils;
import com.jalsarex.lily.widget.XListView;

import java.util.List;

/**
 * @Description: 本地校报
 */
public class LocalPaperActivity extends BaseActivity {
	/**
	 * 暂无数据的提示
	 */
	private TextView mNullTv;
	/**
	 * 本地校报列表
	 */
	private XListView mLv;
	/**
	 * Filled by initView and shared with the adapter; the delete handler removes entries from it
	 * and then notifies the adapter.
	 */
	private List<HomeworkBean> list;
	/**
	 * 校报列表适配器
	 */
	private HomeworkListAdapter homeworkListAdapter;

	private DBDao dao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_local_paper);
		setActivityTitle("本地校报");
		setRightButtonShow(false);
	}
	
	@Override
	protected void findViewById() {
		mNullTv = (TextView) findViewById(R.id.empty_view);
		mLv = (XListView) findViewById(R.id.homework_list);
	}

	@Override
	protected void initListener() {
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read through the list's own adapter at the click position, so
				// position and item come from the same source.
				HomeworkBean homeworkBean = ((HomeworkBean) parent.getAdapter()
						.getItem(position));
				// The status is set only on the in-memory bean that is passed on; it is not
				// written back to the database here.
				homeworkBean.setMstatus("1");
				Intent intent = new Intent();
				intent.setClass(LocalPaperActivity.this,
						HomeworksDetailActivity.class);
				Bundle bundle = new Bundle();
				// The key "homework" must match the extra that HomeworksDetailActivity reads.
				bundle.putSerializable("homework", homeworkBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// 长按删除
		mLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(final AdapterView<?> parent,
					final View view, final int position, long id) {

				// Nothing is deleted until the positive button is pressed; the second listener
				// only dismisses the dialog.
				DialogUtils
						.showTextDialog(mContext, getResources().getString(
								R.string.title_notice),
								"您确定要删除该条么？",
								getResources().getString(R.string.btn_ok),
								getResources().getString(R.string.btn_back),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										try {
											// The item is looked up again when the button is
											// pressed, using the position captured when the long
											// press happened.
											HomeworkBean homeBen = ((HomeworkBean) parent.getAdapter().getItem(position));
											dao = new DBDao(mContext);
											dao.deleteItem(homeBen);
											// Removes by object, so the first entry equal to
											// homeBen is taken out of the displayed list.
											list.remove(homeBen);
											homeworkListAdapter.notifyDataSetChanged();
											Toast.makeText(mContext, "已删除", Toast.LENGTH_SHORT).show();
										} catch (Exception e) {
											e.printStackTrace();
											Toast.makeText(mContext, "删除失败，请重试", Toast.LENGTH_SHORT).show();
										}
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
				// Returning true consumes the long press, so a normal item click is not also
				// triggered.
				return true;
			}
		});
	}

	@Override
	protected void initView() {
		dao = new DBDao(mContext);
		list = dao.queryItemLocal();
		// A null or empty result hides the list and shows the empty-data text instead.
		if (list != null && list.size() != 0) {
			mNullTv.setVisibility(View.GONE);
			mLv.setVisibility(View.VISIBLE);
			homeworkListAdapter = new HomeworkListAdapter(list, this);
			mLv.setAdapter(homeworkListAdapter);
			homeworkListAdapter.notifyDataSetChanged();
		} else {
			mNullTv.setVisibility(View.VISIBLE);
			mLv.setVisibility(View.GONE);
		}
	}
}
