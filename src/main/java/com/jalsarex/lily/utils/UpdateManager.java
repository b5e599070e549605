/*
 * Checks a server for a newer app build, asks the user to update, downloads the APK on a worker
 * thread and hands it to the system installer. Every field is static, so all calls share one
 * context, one handler and one download state. update() must run first, because init() sets the
 * context, save paths and handler that later calls use. The usual flow is update(), then an
 * OnUpdateListener result, then showUpdateDialog(), then downloadAPK(), then installApk() once
 * OnDownloadEnd reports success. Download progress goes from the worker thread to the UI through
 * UpdateHandler messages.
 */
package com.jalsarex.lily.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsarex.lily.R;
import com.jalsarex.lily.api.Api;
import com.jalsarex.lily.bean.VersionInfo;
import com.jalsarex.lily.exception.ApiException;
import com.jalsarex.lily.listener.ListenerSociax;
import com.jalsarex.lily.widget.PopupWindowDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class UpdateManager {

	/**
	 * Status codes passed to both listeners. YES also marks a finished download and TIME_OUT a
	 * failed one in OnDownloadEnd.
	 */
	public class UpdateStatus{
		/**更新中*/
		public static final int YES = 1;
		/**最新版*/
		public static final int NO = 0;
		/**无法连接服务器*/
		public static final int TIME_OUT = 3;
		public static final int NO_WIFI = 4;
	}
	
	/* 下载中 */
	private static final int DOWN_UPDATE = 1;
	/* 下载结束 */
	private static final int DOWN_OVER = 2;
	private static final int CHECK_VERSION = 3;
	/* 下载失败 */
	private static final int DOWN_FAIL = 4;
	
	/**
	 * Used by the dialogs, the version lookup, the toast and the install intent; set only by
	 * init().
	 */
	private static Context mContext;

	private static PopupWindowDialog noticeDlg;
	// 提示语
	private static String updateMsg;

	// 返回的安装包url
	private static String apkUrl;

	private static Dialog noticeDialog;
	private static Dialog downloadDialog;
	/* 下载保存路径 */
	private static String savePath ;
	/* 记录进度条数量 */
	private static int progress;
	private static ProgressBar mProgress;
	private static TextView tv_progress;
	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so update() should
	 * be called on the main thread for the progress views to be touched safely.
	 */
	private static UpdateHandler mHandler;
	/* 是否取消更新 */
	private static boolean interceptFlag = false;

	/**
	 * Filled by checkVersion() only when the response has a non-empty Url, and only its download
	 * URL is set there.
	 */
	public static VersionInfo mVersionInfo;
	private static int versionCode;
	public static String versionName;
	private static Thread downLoadThread;
	private static String saveFileName;

	private static OnUpdateListener updateListener;
	private static OnDownLoadListener downloadLitener;
	

	public UpdateManager() {
	}

	/**
	 * init() must precede checkVersion() because the request callbacks use mContext.
	 */
	public static void update(final Context context) {
		
		init(context);
		
		checkVersion();
	}
	
	private static void init(final Context context) {
		mContext = context;
		// For example, "<storage>/lily/update" plus "/" plus the app_name_en string plus ".apk"
		// becomes the file that is downloaded and installed.
		savePath = getDiskCacheDir(context, "update");
		saveFileName = savePath + "/"
				+ context.getResources().getString(R.string.app_name_en);
		saveFileName += ".apk";

		mHandler = new UpdateHandler();
	}
	/**
	 * Uses external storage when it is mounted, otherwise the app's internal cache dir. It then
	 * appends "/lily/" plus dir and creates the folders if they are absent, so dir "update" gives
	 * "<root>/lily/update".
	 */
	public static String getDiskCacheDir(Context context, String dir) {
		String cachePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cachePath = Environment.getExternalStorageDirectory() + "/lily";
		} else {
			cachePath = context.getCacheDir() + "/lily";
		}
		cachePath += "/" + dir;
		File cacheDir = new File(cachePath); 
		if(!cacheDir.exists()){
			cacheDir.mkdirs();
		}
		return cacheDir.getAbsolutePath();
	}


	private static void checkVersion() {
		Api.UpgradeApi aUpgrade = new Api.UpgradeApi();
		try {
			aUpgrade.getVersion(new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					Log.v("UpdateManager", "request result:" + result);
					try {
						JSONObject object = new JSONObject(result);
						JSONObject body = object.getJSONObject("Body");
						// YES is reported only when Body holds a non-empty Url. A missing Body or
						// Url throws JSONException, and that case reports NO.
						if((body.has("Url"))&&body.getString("Url").length()>0){
							mVersionInfo = new VersionInfo();
							mVersionInfo.setDownUrl(body.getString("Url"));
							if (updateListener != null) {
								updateListener.onUpdateReturned(UpdateStatus.YES,mVersionInfo);
							}
						}else{
							if (updateListener != null) {
								updateListener.onUpdateReturned(UpdateStatus.NO,mVersionInfo);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (updateListener != null) {
							updateListener.onUpdateReturned(UpdateStatus.NO,mVersionInfo);
						}
					} catch (NullPointerException e){
						e.printStackTrace();
						if (updateListener != null) {
							updateListener.onUpdateReturned(UpdateStatus.NO,mVersionInfo);
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					// Shows the HTTP failure message to the user, then reports NO with no version
					// info.
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					if (updateListener != null) {
						updateListener.onUpdateReturned(UpdateStatus.NO, null);
					}
				}

			});
		} catch (ApiException e) {
			e.printStackTrace();
			if (updateListener != null) {
				updateListener.onUpdateReturned(UpdateStatus.NO, null);
			}
		}
	}

	/**
	 * Refreshes the installed version code first and returns false when no version info has been
	 * received.
	 */
	public static boolean hasNewVersion(){
		boolean ret = false;
		if(mVersionInfo != null){
			getCurrentVersion();
			if(versionCode < mVersionInfo.getVersionCode())
				ret = true;
		}
		return ret;
	}
	
	public static void setOnUpdateListener(OnUpdateListener listener){
		updateListener = listener;
	}
	
	public static void setOnDownLoadListener(OnDownLoadListener listener){
		downloadLitener = listener;
	}
	
	/**
	 * Keeps the tips and URL for the download step and shows the prompt only when the given code
	 * is higher than the installed one.
	 */
	public int checkUpdateInfo(VersionInfo vInfo) {
		int ret = UpdateStatus.NO;
		getCurrentVersion();
		if (vInfo.getVersionCode() > versionCode) {
			updateMsg = (String) vInfo.getUpgradeTips();
			apkUrl = vInfo.getDownUrl();
			showUpdateDialog();
			ret = UpdateStatus.YES;
		} 
		return ret;
	}
	
	public void checkUpdateInfo(int versionCode) {
		getCurrentVersion();
		if (versionCode > UpdateManager.versionCode) {
			showUpdateDialog();
		}
	}

	/**
	 * The prompt does not start a download itself. Confirming passes the download URL to
	 * onSuccess, and both the error and cancel callbacks report onDownloadCancel.
	 */
	public static void showUpdateDialog() {
		updateMsg = "发现新版本";
		noticeDlg = new PopupWindowDialog(mContext, "新版本更新",
				updateMsg, "更新", "忽略");
		noticeDlg.setListenerSociax(new ListenerSociax() {
			@Override
			public void onTaskError() {
				noticeDlg.dismiss();
				if (downloadLitener != null) {
					downloadLitener.onDownloadCancel();
				}
			}

			@Override
			public void onTaskCancle() {
				noticeDlg.dismiss();
				if (downloadLitener != null) {
					downloadLitener.onDownloadCancel();
				}
			}

			@Override
			public void onTaskSuccess() {
				super.onTaskSuccess();
				noticeDlg.dismiss();
				if (downloadLitener != null) {
					downloadLitener.onSuccess(mVersionInfo.getDownUrl());
				}
			}
		});
		noticeDlg.show();
	}

	/**
	 * Notifies the listener before the progress dialog appears; showDownloadDialog() then starts
	 * the worker thread.
	 */
	public static void downloadAPK() {
		if (downloadLitener != null) {
			downloadLitener.OnDownloadStart();
		}
		showDownloadDialog();
	}

	public static void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		tv_progress = (TextView) v.findViewById(R.id.tv_progress);
		builder.setView(v);
		// Dismisses the dialog and sets interceptFlag, so the worker stops after its current chunk
		// without sending DOWN_OVER.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				interceptFlag = true;
				if (downloadLitener != null) {
					downloadLitener.onDownloadCancel();
				}
			}
		});
		downloadDialog = builder.create();
		// Outside touches are ignored, so only the cancel button or the handler's end messages
		// close this dialog.
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.show();
		downloadApk();
	}

	/**
	 * Runs on downLoadThread. It reads the URL from mVersionInfo, streams the body into
	 * saveFileName in 1024-byte chunks and posts progress, done or fail messages to mHandler.
	 */
	private static Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				updateMsg = (String) mVersionInfo.getUpgradeTips();
				apkUrl = mVersionInfo.getDownUrl();
				URL url = new URL(apkUrl);

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdir();
				}
				FileOutputStream fos = new FileOutputStream(new File(saveFileName));

				int count = 0;
				byte buf[] = new byte[1024];

				try {
					do {
						int numread = is.read(buf);
						// read() returns -1 at end of stream, so it is clamped to 0 to keep the
						// byte count from dropping.
						count += Math.max(numread, 0);
						// Percentage of the reported content length: 512000 of 1024000 bytes gives
						// 50.
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWN_UPDATE);
						// The progress message is sent before this check, so the final percentage
						// is posted before DOWN_OVER closes the dialog.
						if (numread <= 0) {
							// 下载完成通知安装
							mHandler.sendEmptyMessage(DOWN_OVER);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!interceptFlag);// 点击取消就停止下载.
				} finally {
					// Runs whether the loop ends by finishing, cancelling or an exception, so the
					// file, stream and connection are released each time.
					fos.close();
					is.close();
					conn.disconnect();
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				// Any URL or I/O error becomes DOWN_FAIL, which closes the dialog and reports
				// TIME_OUT.
				mHandler.sendEmptyMessage(DOWN_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAIL);
			}

		}
	};

	private static void downloadApk() {
		// Cleared before the thread starts so that an earlier cancel does not stop this download
		// at once.
		interceptFlag = false;
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * Does nothing if the download file is absent. Otherwise it opens the APK with an ACTION_VIEW
	 * intent and the package-archive MIME type.
	 */
	public static void installApk() {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		Uri apkUri = Uri.parse("file://" + apkfile.toString());
		i.setDataAndType(apkUri, type);
		mContext.startActivity(i);
	}

	/**
	 * Fills versionCode and versionName from the installed package. If the lookup fails, the
	 * previous values stay.
	 */
	public static void getCurrentVersion() {
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public interface OnUpdateListener {
		public void onUpdateReturned(int updateStatus, VersionInfo vInfo);
	}

	public interface OnDownLoadListener {
		public void OnDownloadStart();

		public void OnDownloadUpdate(int progress);

		public void OnDownloadEnd(int status, String filePath);

		public void onSuccess(String apkUrl);

		public void onDownloadCancel();
	}

	/**
	 * Runs on the Looper thread that created it. It reads the static progress value written by the
	 * worker and forwards each event to the download listener.
	 */
	private static final class UpdateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				tv_progress.setText(progress + "%");
				if (downloadLitener != null) {
					downloadLitener.OnDownloadUpdate(progress);
				}
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				if (downloadLitener != null) {
					downloadLitener.OnDownloadEnd(UpdateStatus.YES,
							saveFileName);
				}
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				if (downloadLitener != null) {
					downloadLitener.OnDownloadEnd(UpdateStatus.TIME_OUT, null);
				}
				break;
			// arg1 equal to 1 means the check succeeded, and the result is YES only when the given
			// code exceeds the installed one. Any other arg1 reports TIME_OUT.
			case CHECK_VERSION:
				VersionInfo vInfo = (VersionInfo) msg.obj;
				if (msg.arg1 == 1) {
					getCurrentVersion();
					int versionCode = vInfo.getVersionCode();
					if (versionCode > UpdateManager.versionCode) {
						if (updateListener != null) {
							updateListener.onUpdateReturned(UpdateStatus.YES, vInfo);
						}
					} else if (versionCode <= UpdateManager.versionCode) {
						if (updateListener != null) {
							updateListener.onUpdateReturned(UpdateStatus.NO, vInfo);
						}
					}
				} else {
					if (updateListener != null) {
						updateListener.onUpdateReturned(UpdateStatus.TIME_OUT,
								vInfo);
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
