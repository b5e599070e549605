/*
 * Binds address list entries to rows that each show a region name and a phone number. Rows are
 * reused through a ViewHolder held in the row's tag. The list passed to the constructor is kept by
 * reference, so the caller must call notifyDataSetChanged after changing it. The position doubles
 * as the item id.
 */
package com.jalsarex.lily.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsarex.lily.R;
import com.jalsarex.lily.bean.AddressListBean;

import java.util.ArrayList;

public class AddressListAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<AddressListBean> addressListBeans = new ArrayList<AddressListBean>();
	LayoutInflater mLayoutInflater;
	
	public AddressListAdapter(Context context,ArrayList<AddressListBean> addressListBeans){
		mContext=context;
		this.addressListBeans=addressListBeans;
		mLayoutInflater=LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return addressListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return addressListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final  AddressListBean addressListBean=addressListBeans.get(position);
		ViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder = new ViewHolder();
			// The row is inflated without a parent; the ListView attaches it once getView returns
			// it.
			convertView=mLayoutInflater.inflate(R.layout.ui_addresslist, null);
			viewHolder.mTextViewName=(TextView)convertView.findViewById(R.id.ui_addresslist_tx_schoolname);
			viewHolder.mTextViewPhone=(TextView)convertView.findViewById(R.id.ui_addresslist_tx_schoolnphone);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Both texts are set on every bind, so a reused row never keeps the previous entry's name
		// or phone.
		viewHolder.mTextViewName.setText(addressListBean.getRegionname());
		viewHolder.mTextViewPhone.setText(addressListBean.getPhone());
		return convertView;
	}
	class ViewHolder{
		TextView mTextViewName,mTextViewPhone;
	}
}
