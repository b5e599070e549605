/*
 * Coordinates a multi-part download on its own thread. It reads the content length, splits the
 * file into equal ranges, and starts one FileDownloadThread per range on a shared file. Once a
 * second it sums their byte counts, writes the size and percent for itemId to RecodeDBDao, and
 * posts the percent to the optional TextView. It stops when no unfinished part is still alive.
 */
package com.jalsarex.lily.utils.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.jalsarex.lily.activity.db.RecodeDBDao;
import com.jalsarex.lily.utils.FileDownloadThread;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * 多线程下载一个录音：把文件分成threadNum段并行下载到savePath，
 * 每秒把已下载的大小和百分比写入数据库（完成时为100），并显示在progressTv上（可为null）
 */
public class DownloadTask extends Thread {

	private static final String TAG = "DownloadTask";
	private static final int POLL_INTERVAL = 1000;

	private String downloadUrl;
	private int threadNum;
	private String savePath;
	private TextView progressTv;
	private String itemId;
	private RecodeDBDao dao;
	private Handler handler = new Handler(Looper.getMainLooper());

	public DownloadTask(String downloadUrl, int threadNum, String savePath, TextView progressTv,
			Context context, String itemId) {
		this.downloadUrl = downloadUrl;
		this.threadNum = threadNum;
		this.savePath = savePath;
		this.progressTv = progressTv;
		this.itemId = itemId;
		this.dao = new RecodeDBDao(context);
	}

	@Override
	public void run() {
		try {
			URL url = new URL(downloadUrl);
			// This connection is used only to learn the size; zero or -1, when the server does not
			// report one, stops the task.
			int fileSize = url.openConnection().getContentLength();
			if (fileSize <= 0) {
				Log.e(TAG, "读取文件大小失败：" + downloadUrl);
				return;
			}
			// 向上取整，保证各段覆盖整个文件
			int blockSize = (fileSize + threadNum - 1) / threadNum;
			File file = new File(savePath);
			FileDownloadThread[] threads = new FileDownloadThread[threadNum];
			for (int i = 0; i < threadNum; i++) {
				threads[i] = new FileDownloadThread(url, file, blockSize, i + 1);
				threads[i].start();
			}
			boolean running = true;
			while (running) {
				Thread.sleep(POLL_INTERVAL);
				running = false;
				boolean completed = true;
				int downloadedSize = 0;
				for (FileDownloadThread thread : threads) {
					downloadedSize += thread.getDownloadLength();
					if (!thread.isCompleted()) {
						completed = false;
						// 某段出错结束后不再等待它
						running |= thread.isAlive();
					}
				}
				// 100L keeps the product in long range; 3000 of 8000 bytes gives 37.
				int percent = completed ? 100 : (int) (downloadedSize * 100L / fileSize);
				dao.UpdateFileSize(itemId, downloadedSize);
				dao.UpdateDownLoadedPercent(itemId, percent);
				showProgress(percent);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void showProgress(final int percent) {
		if (progressTv == null) {
			return;
		}
		// A TextView may only be touched on the main thread, so the update is posted there.
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressTv.setText(percent + "%");
			}
		});
	}

}
