/*
 * Hosts the main screen as a TabActivity with five tabs, each an embedded activity, switched by a
 * radio group rather than by the tab indicators. On creation it also checks for an app update and
 * starts JPush. When an update is found it shows the update dialog and registers download
 * callbacks; a completed download is handed to installApk. Back asks for confirmation in a popup
 * before exiting the app and stopping Player.
 */
package com.jalsarex.lily.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;

import com.jalsarex.lily.R;
import com.jalsarex.lily.bean.VersionInfo;
import com.jalsarex.lily.listener.ListenerSociax;
import com.jalsarex.lily.manager.LMActivityManager;
import com.jalsarex.lily.utils.Player;
import com.jalsarex.lily.utils.ToastUtils;
import com.jalsarex.lily.utils.UpdateManager;
import com.jalsarex.lily.widget.PopupWindowDialog;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup radioderGroup;
	private TabHost tabHost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉activity标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lily);
		
		tabHost = getTabHost();
		
		// Tags "0" to "4" are the keys onCheckedChanged passes to setCurrentTabByTag, so these
		// tags must stay in step with that switch.
		tabHost.addTab(tabHost.newTabSpec("0").setIndicator("0")
				.setContent(new Intent(this, HomeworksActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator("1")
				.setContent(new Intent(this, RecordActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("2").setIndicator("2")
				.setContent(new Intent(this, DailyPerformanceActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("3").setIndicator("3")
				.setContent(new Intent(this, SocialContactActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("4").setIndicator("4")
				.setContent(new Intent(this, PersonalSettingActivity.class)));

		radioderGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioderGroup.setOnCheckedChangeListener(this);
		// The listener is attached first, so this initial check runs through onCheckedChanged and
		// selects tag "0".
		radioderGroup.check(R.id.mainTabs_radio_home);
		
		
    	// Both run on every onCreate, so a recreated activity checks the version and initializes
    	// JPush again.
    	this.checkVersion();
    	initJPush();
	}

	/**
	 * 初始化jpush
	 */
	private void initJPush(){
		// JPush debug logging is switched on before init.
		JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
		JPushInterface.init(this);  
	}
	
	 /**
     * 检测新版本并显示更新对话框
     */
    private void checkVersion() {
    	// The result listener is registered before update() so the check has a callback to report
    	// to.
    	UpdateManager.setOnUpdateListener(new UpdateManager.OnUpdateListener() {
			
			@Override
			public void onUpdateReturned(int updateStatus,
					VersionInfo versionInfo) {
				switch (updateStatus) {
				// Only YES shows the dialog. The download listener is registered at that point, so
				// download events are handled only after an update was found. TIME_OUT is only
				// logged, and other statuses are ignored.
				case UpdateManager.UpdateStatus.YES:// 有更新,显示对话框
					Log.e("UpdateManager", "发现新版本");
					UpdateManager.showUpdateDialog();
					initDownLoadListener();
					break;
				case UpdateManager.UpdateStatus.TIME_OUT:// 网络错误
					Log.e("UpdataManager", "网络连接失败");
					break;

				default:
					break;
				}
			}
		});
    	UpdateManager.update(MainActivity.this);
	}
    
    private void initDownLoadListener(){
    	UpdateManager.setOnDownLoadListener(new UpdateManager.OnDownLoadListener() {
			
			@Override
			public void onSuccess(String url) {
				// Opens the given url with ACTION_VIEW; installing is handled separately in
				// OnDownloadEnd.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			
			@Override
			public void OnDownloadUpdate(int precent) {
				
			}
			
			@Override
			public void OnDownloadStart() {
				ToastUtils.showMessage(MainActivity.this, "开始下载");
			}
			
			@Override
			public void OnDownloadEnd(int status, String apkFile) {
				// A download counts as finished only when status equals UpdateStatus.YES. Anything
				// else shows a failure toast and skips installApk.
				if (status != UpdateManager.UpdateStatus.YES) {
					ToastUtils.showMessage(MainActivity.this, "下载失败");
					return;
				}
				ToastUtils.showMessage(MainActivity.this, "下载完成");
				UpdateManager.installApk();
			}
			
			@Override
			public void onDownloadCancel() {
				
			}
		});
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio button to its tab tag. An unknown id leaves the current tab unchanged.
		switch (checkedId) {
		case R.id.mainTabs_radio_home:
			tabHost.setCurrentTabByTag("0");
			break;

		case R.id.mainTabs_radio_msg:
			tabHost.setCurrentTabByTag("1");
			break;

		case R.id.mainTabs_radio_selfInfo:
			tabHost.setCurrentTabByTag("2");
			break;

		case R.id.mainTabs_radio_square:
			tabHost.setCurrentTabByTag("3");
			break;

		case R.id.mainTabs_radio_more:
			tabHost.setCurrentTabByTag("4");
			break;
		default:
			break;
		}

	}
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Back key-down opens a confirmation dialog and returns false. "Yes" exits the app and
    	// stops Player, while error and cancel only close the dialog. Back key-up and other keys
    	// go to default dispatch.
    	boolean handled=false;
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {			
			final PopupWindowDialog dialog = new PopupWindowDialog(this, "", "确认退出lily随身听？", "是", "否");
			dialog.setListenerSociax(new ListenerSociax(){

				@Override
				public void onTaskSuccess() {
					dialog.dismiss();
					LMActivityManager.AppExit(MainActivity.this);
					Player.stop();
				}

				@Override
				public void onTaskError() {
					dialog.dismiss();
				}

				@Override
				public void onTaskCancle() {
					dialog.dismiss();
				}
				
			});
			dialog.show();					
		}else
			handled=super.dispatchKeyEvent(event);	
		return handled;
    }
}
