/*
 * Fills a per-student daily performance table. Each row shows the cName and eName values, a
 * question value, an attendance code shown as an icon or a label, a homework result icon and a
 * reduction value. Null or empty fields fall back to a dash or to a cleared view. Every branch
 * sets each view it changes, because rows are recycled through a ViewHolder in the row's tag and
 * would otherwise show another student's data. The list passed in is held by reference and indexed
 * by position.
 */
package com.jalsarex.lily.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsarex.lily.R;
import com.jalsarex.lily.bean.DailyPerformanceBean;

import java.util.ArrayList;

public class DailyPerformanceAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<DailyPerformanceBean> dailyPerformanceBeans = new ArrayList<DailyPerformanceBean>();
	LayoutInflater mLayoutInflater;
	
	public DailyPerformanceAdapter(Context context,ArrayList<DailyPerformanceBean> dailyPerformanceBeans){
		mContext=context;
		this.dailyPerformanceBeans=dailyPerformanceBeans;
		mLayoutInflater=LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return dailyPerformanceBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return dailyPerformanceBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	 DailyPerformanceBean  dailyPerformanceBean=dailyPerformanceBeans.get(position);
	  ViewHolder viewHolder=null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.ui_dailyperformance, null);
			
			viewHolder.mTextViewCname = (TextView) convertView.findViewById(R.id.ui_daily_cname);
			viewHolder.mTextViewEname = (TextView) convertView.findViewById(R.id.ui_daily_ename);
			viewHolder.mTextViewQuestion = (TextView) convertView.findViewById(R.id.ui_daity_question);
			viewHolder.mTextViewCheck = (TextView) convertView.findViewById(R.id.ui_daity_check);
			viewHolder.mImageViewCheck = (ImageView)convertView.findViewById(R.id.ui_daity_im_check);
			viewHolder.mImageViewHomework = (ImageView) convertView.findViewById(R.id.ui_daity_im_homewrok);
			viewHolder.mTextViewReduction = (TextView) convertView.findViewById(R.id.ui_daity_reduction);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// An empty name clears the view, so a reused row does not keep another student's name.
		if(!TextUtils.isEmpty(dailyPerformanceBean.getcName())){
			viewHolder.mTextViewCname.setText(dailyPerformanceBean.getcName());
		}else{
			viewHolder.mTextViewCname.setText("");
		}
		if(!TextUtils.isEmpty(dailyPerformanceBean.geteName())){
			viewHolder.mTextViewEname.setText(dailyPerformanceBean.geteName());
		}else{
			viewHolder.mTextViewEname.setText("");
		}
		// An empty question shows "-" rather than blank text, the same fallback the attendance and
		// reduction cells use.
		if(TextUtils.isEmpty(dailyPerformanceBean.getQuestion())){
			viewHolder.mTextViewQuestion.setText("-");
		}else{
			viewHolder.mTextViewQuestion.setText(dailyPerformanceBean.getQuestion());
		}
		// For a non-empty check code, "0" shows only the icon. "1" to "4" each show their own
		// fixed label. Any other code shows the last label. A null or empty code shows "-".
		if(!TextUtils.isEmpty(dailyPerformanceBean.getCheck())){
			String result = dailyPerformanceBean.getCheck();
			// Codes are compared as exact strings, so a value such as "01" or " 1" does not match
			// "1" and falls through to the last label.
			if(result.equals("0")){
				viewHolder.mImageViewCheck.setVisibility(View.VISIBLE);
				viewHolder.mTextViewCheck.setVisibility(View.GONE);
			}else if(result.equals("1")){
				viewHolder.mImageViewCheck.setVisibility(View.GONE);
				viewHolder.mTextViewCheck.setVisibility(View.VISIBLE);
				viewHolder.mTextViewCheck.setText("迟到");
			}else if(result.equals("2")){
				viewHolder.mImageViewCheck.setVisibility(View.GONE);
				viewHolder.mTextViewCheck.setVisibility(View.VISIBLE);
				viewHolder.mTextViewCheck.setText("缺勤");
			}else if(result.equals("3")){
				viewHolder.mImageViewCheck.setVisibility(View.GONE);
				viewHolder.mTextViewCheck.setVisibility(View.VISIBLE);
				viewHolder.mTextViewCheck.setText("早退");
			}else if(result.equals("4")){
				viewHolder.mImageViewCheck.setVisibility(View.GONE);
				viewHolder.mTextViewCheck.setVisibility(View.VISIBLE);
				viewHolder.mTextViewCheck.setText("请假");
			}else{
				viewHolder.mImageViewCheck.setVisibility(View.GONE);
				viewHolder.mTextViewCheck.setVisibility(View.VISIBLE);
				viewHolder.mTextViewCheck.setText("调课");
			}
		}else{
			viewHolder.mImageViewCheck.setVisibility(View.GONE);
			viewHolder.mTextViewCheck.setVisibility(View.VISIBLE);
			viewHolder.mTextViewCheck.setText("-");
		}
		// Homework "0" draws the right-mark icon; any other non-empty value, for example "1" or
		// "2", draws the wrong-mark icon.
		if(!TextUtils.isEmpty(dailyPerformanceBean.getHomework())){
			
			if(dailyPerformanceBean.getHomework().equals("0")){
				viewHolder.mImageViewHomework.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_daily_check_right));
			}else{
				viewHolder.mImageViewHomework.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_daily_check_wrong));
			}
			
		}else{
			// The icon is the view's background, so setting it to null leaves the cell blank for a
			// missing value and removes an icon left on a reused row.
			viewHolder.mImageViewHomework.setBackgroundDrawable(null);
		}
		// Reduction is shown as its raw string; a null or empty value shows "-".
		if(!TextUtils.isEmpty(dailyPerformanceBean.getReduction())){
			viewHolder.mTextViewReduction.setText(dailyPerformanceBean.getReduction());
		}else{
			viewHolder.mTextViewReduction.setText("-");
		}
		  
		return convertView;
	}
	
	/**
	 * Holds the row's subviews, found once at inflation, so later binds skip findViewById.
	 */
	class ViewHolder{
		TextView mTextViewCname,mTextViewEname,mTextViewQuestion,mTextViewCheck,mTextViewReduction;
		ImageView mImageViewHomework,mImageViewCheck;
		
	}
}
