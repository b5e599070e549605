/*
 * Shows a list of student info entries, one per row, each as a label with its value. For entries
 * flagged to show an arrow, tapping the row opens ModifyActiviy with that entry. getView reuses
 * recycled rows through a ViewHolder kept in the row's tag, so each bind must set every view it
 * touches. The adapter holds the caller's list by reference, so the caller must call
 * notifyDataSetChanged after changing that list.
 */
package com.jalsarex.lily.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.ModifyActiviy;
import com.jalsarex.lily.bean.StudentInfoBean;

import java.util.ArrayList;

public class AdapterClassRoom extends BaseAdapter{
	private Context mContext;
	/**
	 * The constructor replaces this empty list with its argument, so the initial list is never
	 * used once the adapter is built.
	 */
	private ArrayList<StudentInfoBean> studentInfoBeans = new ArrayList<StudentInfoBean>();
	LayoutInflater mLayoutInflater;
	
	public AdapterClassRoom(Context context,ArrayList<StudentInfoBean> studentInfoBeans){
		mContext=context;
		this.studentInfoBeans=studentInfoBeans;
		mLayoutInflater=LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return studentInfoBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return studentInfoBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so they shift when items are inserted or removed and do not
		// identify a student.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listener below captures the entry bound at this position, not
		// whatever entry the row shows later.
		final  StudentInfoBean studentInfoBean=studentInfoBeans.get(position);
		ViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView=mLayoutInflater.inflate(R.layout.ui_studentinfo, null);
			viewHolder.mTextViewItem=(TextView)convertView.findViewById(R.id.ui_studentinfo_tx_item);
			viewHolder.mTextViewValue=(TextView)convertView.findViewById(R.id.ui_studentinfo_tx_value);
			viewHolder.mImageViewArro=(ImageView)convertView.findViewById(R.id.ui_studentinfo_im_arro);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		viewHolder.mTextViewItem.setText(studentInfoBean.getItem());
		// A null or empty value shows a fixed placeholder text instead of a blank cell.
		if(TextUtils.isEmpty(studentInfoBean.getValue())){
			viewHolder.mTextViewValue.setText("未同步");
		}else{
		viewHolder.mTextViewValue.setText(studentInfoBean.getValue());
		}
		if(studentInfoBean.isShowArro()){
			viewHolder.mImageViewArro.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,ModifyActiviy.class);
					Bundle bundle=new Bundle();
					// The entry is stored as a Serializable under the key "studentInfoBean", so
					// ModifyActiviy must read it back with that same key.
					bundle.putSerializable("studentInfoBean", studentInfoBean);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			
		}else{
			viewHolder.mImageViewArro.setVisibility(View.GONE);
			convertView.setClickable(false);
		}
		return convertView;
	}
	class ViewHolder{
		TextView mTextViewItem,mTextViewValue;
		ImageView mImageViewArro;
	}
}
