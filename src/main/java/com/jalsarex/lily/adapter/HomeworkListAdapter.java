/*
 * Shows homework and notice entries as rows with a type picture, a title, a time and an unread
 * mark. getView reads entries from mAdapterDatas, which the base class supplies. It picks the
 * picture from the course type, and the title colour and mark from the status value. clearList
 * empties both the base class state and the caller's list, then refreshes the given adapter.
 */
package com.jalsarex.lily.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsarex.lily.R;
import com.jalsarex.lily.adapter.base.BaseListAdapter;
import com.jalsarex.lily.bean.HomeworkBean;

import java.util.List;

public class HomeworkListAdapter extends BaseListAdapter<HomeworkBean>{
	private Context context;
	
		
    public HomeworkListAdapter(List<HomeworkBean> adapterDatas,Context context) {
        super(adapterDatas);
        this.context=context;
        
    } 
      
    @SuppressLint("SimpleDateFormat")
	@Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        ViewHolder holder;  
        if(convertView == null)  
        {  
            holder = new ViewHolder();  
            // Inflation uses the context given to the constructor, so that context must be set
            // before the list is shown.
            convertView = LayoutInflater.from(context).inflate(R.layout.homework_list_item, null);  
            holder.imgTxt=(TextView) convertView.findViewById(R.id.homework_photo_txt);  
            holder.titleTxt=(TextView) convertView.findViewById(R.id.homework_title_txt);  
            holder.timeTxt=(TextView) convertView.findViewById(R.id.homework_time_txt); 
            holder.noreadImageView=(ImageView) convertView.findViewById(R.id.homework_noread);
            convertView.setTag(holder);  
        } else{  
            holder = (ViewHolder) convertView.getTag();  
        }  
          
        HomeworkBean homeworkBean = mAdapterDatas.get(position);  
        if(homeworkBean != null){  
            holder.titleTxt.setText(homeworkBean.getTitle());  
            holder.timeTxt.setText(homeworkBean.getCdt());
            // Course type "0" or "1" gets the blackboard picture, "2" or "3" gets the paper
            // picture, and any other value gets the notice picture.
            if(homeworkBean.getCourse_type().equals("1") || homeworkBean.getCourse_type().equals("0")){
            	 holder.imgTxt.setBackgroundResource(R.drawable.blackboard);
            }else if(homeworkBean.getCourse_type().equals("2") || homeworkBean.getCourse_type().equals("3")){
            	 holder.imgTxt.setBackgroundResource(R.drawable.homework_paper);
            }else{
            	holder.imgTxt.setBackgroundResource(R.drawable.notice);
            }
            if(!TextUtils.isEmpty(homeworkBean.getMstatus())){
            	// endsWith is true when the status is a suffix of "0", that is "" or "0". The
            	// empty case is excluded above, so only "0" counts as unread and gets a black
            	// title and a visible mark. Any other status, such as "1", greys the title and
            	// hides the mark.
            	if("0".endsWith(homeworkBean.getMstatus())){
            		holder.titleTxt.setTextColor(context.getResources().getColor(R.color.tx_black));
            		 holder.noreadImageView.setVisibility(View.VISIBLE);
            	 }else{
            		 holder.titleTxt.setTextColor(context.getResources().getColor(R.color.tx_greyer));
            		 holder.noreadImageView.setVisibility(View.GONE);
            	 }
            }else{
            	// When there is no status, the row shows as read: grey title, no mark.
            	holder.titleTxt.setTextColor(context.getResources().getColor(R.color.tx_greyer));
            	holder.noreadImageView.setVisibility(View.GONE);
            }
           
            
          
        }  
        
        return convertView;  
    }  
      
    /**
     * Static, so holders keep no reference to the adapter; their fields are bound once at
     * inflation.
     */
    private static class ViewHolder{  
        private TextView imgTxt;  
        private TextView titleTxt;  
        private TextView  timeTxt;
        private ImageView noreadImageView;
    } 
    
    /**
     * Calls the base clearList, then empties the given list. removeAll on the list itself drops
     * every element. adapter is notified only if the list had items.
     */
    public void clearList(List<HomeworkBean> list,HomeworkListAdapter adapter){
    	// Base state is cleared first, even when the given list is already empty.
    	super.clearList();
        if (list.size() > 0) { 
        	list.removeAll(list);  
            adapter.notifyDataSetChanged();  
        } 
    	
    }
    
}
