/*
 * Binds a list of RecordBean rows to record_list_item views, each with a function bar for play,
 * download and delete. Tapping a row flips its bean's click flag and redraws, which shows or hides
 * that bar. Play opens PlayActivity with the bean and its position. For rows whose status is not
 * 5, play first checks the stored Wi-Fi-only setting and the current network. Download, and the
 * optional auto-download, go through doDownload, which stores the save path in the database before
 * starting a five-thread DownloadTask. Delete removes a fully downloaded row from both the list
 * and the database.
 */
package com.jalsarex.lily.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.PlayActivity;
import com.jalsarex.lily.activity.db.RecodeDBDao;
import com.jalsarex.lily.activity.db.TestRecodeBean;
import com.jalsarex.lily.adapter.base.BaseListAdapter;
import com.jalsarex.lily.bean.RecordBean;
import com.jalsarex.lily.manager.LilyApp;
import com.jalsarex.lily.utils.SystemUtils;
import com.jalsarex.lily.utils.download.DownloadTask;
import com.jalsarex.lily.utils.download.FileUtil;
import com.jalsarex.lily.utils.download.SdCardUtil;
import com.jalsarex.lily.utils.sharePre.ConfigUtils;

import java.io.File;
import java.util.List;

public class RecordListAdapter extends BaseListAdapter<RecordBean> {

	/**
	 * Position of the row last sent to PlayActivity; it is static, so every adapter instance
	 * shares and overwrites it.
	 */
	private static int index;
	/**
	 * Wi-Fi-only play setting, read at construction and read again on each play tap of a row whose
	 * status is not 5.
	 */
	boolean isWifiPlay;

	private Activity context;
	
	/**
	 * DAO used by updateData to store save paths; the delete handler builds its own RecodeDBDao
	 * instead.
	 */
	RecodeDBDao dao;
	

	/**
	 * The Activity is kept for inflating rows, building dialogs and starting PlayActivity; the DAO
	 * and the Wi-Fi setting are set up here once.
	 */
	public RecordListAdapter(List<RecordBean> list, Activity context) {
		super(list, context);
		this.context = context;
		dao = new RecodeDBDao(this.context);
		isWifiPlay = ConfigUtils.getWifiPlay(mContext);
	}

	/**
	 * 点击切换该Item的选项显示
	 * 
	 * @param position
	 */
	public void checked(int position) {
		doCheck(position);
		notifyDataSetChanged();
	}

	/**
	 * Only flips the bean's click flag; callers must redraw afterwards, as checked does.
	 */
	private void doCheck(int position) {
		RecordBean item = (RecordBean) getItem(position);
		if (item.isClick()) {
			item.setClick(false);
		} else {
			item.setClick(true);
		}
	}

	@SuppressLint({ "SimpleDateFormat", "ResourceAsColor",
			"InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A new row view is inflated and its children looked up once, then cached in the tag; a
		// recycled view reuses that holder and still carries the previous row's state, so every
		// visibility, color and listener below is set again on each bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.record_list_item, null);
			viewHolder.allLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_all);
			viewHolder.titleTxt = (TextView) convertView
					.findViewById(R.id.record_title_txt);
			viewHolder.timeTxt = (TextView) convertView
					.findViewById(R.id.record_time_txt);
			viewHolder.numberTxt = (TextView) convertView
					.findViewById(R.id.record_number_txt);
			viewHolder.fileTxt = (TextView) convertView
					.findViewById(R.id.record_file_txt);
			viewHolder.playTxt = (TextView) convertView
					.findViewById(R.id.fuction_play_txt);
			viewHolder.dowloadTxt = (TextView) convertView
					.findViewById(R.id.fuction_download_txt);
			viewHolder.deleteTxt = (TextView) convertView
					.findViewById(R.id.fuction_delete_txt);
			viewHolder.functionLayout = (LinearLayout) convertView
					.findViewById(R.id.function_layout);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final RecordBean bean = mAdapterDatas.get(position);

		if (bean != null) {
			
			// Status 5 rows get an enabled delete button and no download button; other rows get
			// the download button back and no delete button, as the layout has them.
			if(bean.getStatus()==5){
				viewHolder.deleteTxt.setVisibility(View.VISIBLE);
				viewHolder.deleteTxt.setText("删除");
				viewHolder.deleteTxt.setClickable(true);
				viewHolder.dowloadTxt.setVisibility(View.GONE);
							
			}else{
				viewHolder.deleteTxt.setVisibility(View.GONE);
				viewHolder.dowloadTxt.setVisibility(View.VISIBLE);
			}
			
			
			viewHolder.titleTxt.setText(bean.getTitle());
			// The row whose id equals LilyApp.recordId (the last one sent to the player) is drawn
			// in title_yellow; every other row is reset to black so a recycled view drops the
			// highlight. getId must not be null here.
			if (bean.getId().equals(LilyApp.recordId)) {
				viewHolder.titleTxt.setTextColor(context.getResources().getColor(R.color.title_yellow));
	
			} else {
				viewHolder.titleTxt.setTextColor(Color.BLACK);
			}
			viewHolder.timeTxt.setText(bean.getTimelen());
			viewHolder.numberTxt.setText(bean.getRecordConut());
			// Shows only the URL part after the last slash, e.g. a/b/c.mp3 gives c.mp3; with no
			// slash lastIndexOf returns -1 and the whole URL is shown.
			viewHolder.fileTxt.setText(bean.getUrl().substring(
					bean.getUrl().lastIndexOf("/") + 1,
					bean.getUrl().length()));
			viewHolder.playTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Status 5 rows play at once, with no network check.
					if (bean.getStatus() == 5) {
						LilyApp.recordId = bean.getId();
						index = position;
						Intent intent = new Intent(context, PlayActivity.class);
						intent.putExtra("RecordBean", bean);
						intent.putExtra("index", index);
						context.startActivity(intent);
					} else {
						isWifiPlay = ConfigUtils.getWifiPlay(mContext);
						// With Wi-Fi-only play on, a Wi-Fi connection plays directly (plus a
						// download with no progress view when auto-download is set), while any
						// other network asks for confirmation first; with the setting off,
						// playback starts directly.
						if (isWifiPlay) {
							int netWorkType = SystemUtils.isConnectInternet();
							if (SystemUtils.NETWORK_WIFI == netWorkType) {
								LilyApp.recordId = bean.getId();
								index = position;
								Intent intent = new Intent(context,	PlayActivity.class);
								intent.putExtra("RecordBean", bean);
								intent.putExtra("index", index);
								context.startActivity(intent);
								if (ConfigUtils.getAutoDownLoad(mContext)) {
									// 下载文件
									doDownload(bean, null);
								}
							} else {
								// 给出一个提示框确定是否播放
								new AlertDialog.Builder(context).setTitle("非WIFI环境").setMessage("确认是否播放？")
										.setPositiveButton("是", new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														LilyApp.recordId = bean.getId();
														index = position;
														Intent intent = new Intent(context,	PlayActivity.class);
														intent.putExtra("RecordBean", bean);
														intent.putExtra("index", index);
														context.startActivity(intent);
													}
												}).setNegativeButton("否", null).show();
							}
						} else {
							LilyApp.recordId = bean.getId();
							index = position;
							Intent intent = new Intent(context,	PlayActivity.class);
							intent.putExtra("RecordBean", bean);
							intent.putExtra("index", index);
							context.startActivity(intent);
						}
						
						
						
						
					}
				}
			});
			SystemUtils.pressEffect(viewHolder.playTxt);
			viewHolder.dowloadTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
									
					Toast.makeText(context, "开始下载了！", Toast.LENGTH_SHORT).show();
					// The tapped TextView is handed to DownloadTask as its progress view.
					doDownload(bean, (TextView) v);
					notifyDataSetChanged();
				}
			});
			SystemUtils.pressEffect(viewHolder.dowloadTxt);
			viewHolder.deleteTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Delete does nothing until the download reaches 100 percent. It removes the
					// row by the position captured at bind time, then deletes the database item
					// with the same id and redraws.
					if(bean.getDownloadedPercent() == 100){
						mAdapterDatas.remove(position);			
						//删除数据库
						TestRecodeBean testRecodeBean = new TestRecodeBean();
						testRecodeBean.setItemId(bean.getId());
						RecodeDBDao dao = new RecodeDBDao(mContext);
						
						dao.deleteItem(testRecodeBean);
						
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();	
						notifyDataSetChanged();
					}
				}
			});
			SystemUtils.pressEffect(viewHolder.deleteTxt);

			viewHolder.allLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checked(position);
				}
			});

			// The function bar's visibility follows the click flag toggled by checked.
			if (bean.isClick()) {
				viewHolder.functionLayout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.functionLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Clears the base list, then empties the given list and refreshes the given adapter, but only
	 * when that list holds items.
	 */
	public void clearList(List<RecordBean> data, RecordListAdapter adapter) {
		super.clearList();
		if (data.size() > 0) {
			data.removeAll(data);
			adapter.notifyDataSetChanged();
		}
	}

	public static class ViewHolder {
		private LinearLayout allLayout;
		private TextView titleTxt;
		private TextView timeTxt;
		private TextView numberTxt;
		private TextView fileTxt;
		private TextView playTxt;
		private TextView dowloadTxt;
		private TextView deleteTxt;
		private LinearLayout functionLayout;
	}
	
	/**
	 * 下载文件，并更新数据库的下载状态
	 */
	public void doDownload(RecordBean bean,TextView progressTv){
		
		//长度
		FileUtil.getContentLength(bean.getFileUrl());
		// Builds the folder and creates it if missing, then names the file after the URL's last
		// segment. It stores savePath in the database through updateData before the task starts,
		// then starts a DownloadTask with five threads, the record id and the optional progress
		// view.
		String pathString ;
	
		if(SdCardUtil.isHasSDCard()){
			// Without an SD card the folder is lily/record/ under the app's own storage.
			pathString = Environment.getExternalStorageDirectory()+"/lily/record/";
			
		}else {
			pathString = context.getFilesDir()+"/lily/record/";
			
		}
		File f = new File(pathString);
		//如果文件夹不存在
		if(!f.exists()){
			f.mkdirs();
		}
		//下载地址
		String fielUrl = bean.getUrl();
		
		//文件名
		String fileName = bean.getUrl().substring(bean.getUrl().lastIndexOf("/")+1,bean.getUrl().length());
		//下载线程的数目
		int count = 5;
		//保存路径
		String savePath = pathString+fileName;
		
		//更新数据库的下载状态
		updateData(bean, savePath);
		
		
		DownloadTask task = new DownloadTask(fielUrl,count,savePath,progressTv,mContext,bean.getId());
		Log.i("FJ", "ID号： "+bean.getId());

		task.start();
		
	}
	
	/**
	 * Writes savePath against the record id through the DAO made in the constructor.
	 */
	private void updateData(RecordBean recordBean, String savePath) {
		dao.updateItem(recordBean.getId(), savePath);
		
	}
}
