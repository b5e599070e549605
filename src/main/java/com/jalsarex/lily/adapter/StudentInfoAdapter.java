/*
 * Shows StudentInfoBean entries as item and value rows from ui_studentinfo, with a fixed
 * placeholder in place of an empty value. A row whose bean has the arrow flag shows the arrow and,
 * when tapped, opens ModifyActiviy with that bean in a Bundle as a serializable extra. Other rows
 * hide the arrow and are set non-clickable.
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

public class StudentInfoAdapter extends BaseAdapter {
	private Context mContext;
	LayoutInflater mLayoutInflater;
	/**
	 * The initial empty list is replaced in the constructor by the caller's list, which is held by
	 * reference, not copied.
	 */
	private ArrayList<StudentInfoBean> studentInfoBeans=new ArrayList<StudentInfoBean>();
	public StudentInfoAdapter(Context context,ArrayList<StudentInfoBean> beans) {
		super();
		mContext=context;
		studentInfoBeans=beans;		
		mLayoutInflater=LayoutInflater.from(context);
		
	}
	
	public int getCount() {
		return studentInfoBeans.size();
	}

	
	public Object getItem(int position) {
		return studentInfoBeans.get(position);
	}

	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final StudentInfoBean studentInfoBean=studentInfoBeans.get(position);
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=mLayoutInflater.inflate(R.layout.ui_studentinfo, null);
			viewHolder.mTextViewItem=(TextView) convertView.findViewById(R.id.ui_studentinfo_tx_item);
			viewHolder.mTextViewValue=(TextView) convertView.findViewById(R.id.ui_studentinfo_tx_value);
			viewHolder.mImageViewArro=(ImageView) convertView.findViewById(R.id.ui_studentinfo_im_arro);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
	
		viewHolder.mTextViewItem.setText(studentInfoBean.getItem());
		// A null or empty value shows the fixed placeholder text instead.
		if(TextUtils.isEmpty(studentInfoBeans.get(position).getValue())){
			viewHolder.mTextViewValue.setText("未同步");	
		}else {
			viewHolder.mTextViewValue.setText(studentInfoBeans.get(position).getValue());
		}
		
		if(studentInfoBeans.get(position).isShowArro()){
			viewHolder.mImageViewArro.setVisibility(View.VISIBLE);
			// A new listener is attached on each bind and captures this row's bean.
			convertView.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					Intent intent=new Intent(mContext,ModifyActiviy.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("studentInfoBean", studentInfoBean);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					
				}
			});
		}else {
			viewHolder.mImageViewArro.setVisibility(View.GONE);
			convertView.setClickable(false);
		}
		
		
		return convertView;
	}
	/**
	 * Caches a row's three child views so a recycled view skips findViewById.
	 */
	class ViewHolder{
		TextView mTextViewItem;
		TextView mTextViewValue;
		ImageView mImageViewArro;
		
	}

}
