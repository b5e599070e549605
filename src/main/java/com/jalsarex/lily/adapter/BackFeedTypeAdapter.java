/*
 * Lists feedback types as rows of a type name with a check mark, showing the mark only for entries
 * whose check flag is set. The adapter only reads the flag. To mark a choice, the caller changes
 * the beans in its list, which the adapter holds by reference, and then calls
 * notifyDataSetChanged. Rows are reused through a ViewHolder stored in the row's tag.
 */
package com.jalsarex.lily.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsarex.lily.R;
import com.jalsarex.lily.bean.BackFeedTypeBean;

import java.util.ArrayList;

public class BackFeedTypeAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<BackFeedTypeBean> backFeedTypeBeans = new ArrayList<BackFeedTypeBean>();
	LayoutInflater mLayoutInflater;
	
	public BackFeedTypeAdapter(Context context,ArrayList<BackFeedTypeBean> backFeedTypeBeans){
		mContext = context;
		this.backFeedTypeBeans = backFeedTypeBeans;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return backFeedTypeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return backFeedTypeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BackFeedTypeBean backFeedTypeBean = backFeedTypeBeans.get(position);
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.feedback_type_list_item,null);
			viewHolder.mTextViewItem = (TextView)convertView.findViewById(R.id.feedback_type);
			viewHolder.mImageViewArro = (ImageView)convertView.findViewById(R.id.feedback_type_ischeck);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		viewHolder.mTextViewItem.setText(backFeedTypeBean.getTypeName());
		// Visibility is set in both branches, so a recycled row that showed a mark for another
		// type loses it here.
		if(backFeedTypeBean.isCheck()){
			viewHolder.mImageViewArro.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mImageViewArro.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView mTextViewItem;
		ImageView mImageViewArro;
	}

}
