/*
 * Worker thread for one byte range of a multi-part download. It requests that range from the
 * server, writes it at the same offset in a shared file, and exposes a running byte count and a
 * completion flag that DownloadTask polls from another thread.
 */
package com.jalsarex.lily.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分段下载线程：下载文件的第threadId段（从1开始，每段blockSize字节），写入文件的对应位置
 */
public class FileDownloadThread extends Thread {

	private URL downloadUrl;
	private File file;
	private int blockSize;
	private int threadId;
	/** 本段已下载的字节数 */
	private volatile int downloadLength;
	private volatile boolean isCompleted;

	public FileDownloadThread(URL downloadUrl, File file, int blockSize, int threadId) {
		this.downloadUrl = downloadUrl;
		this.file = file;
		this.blockSize = blockSize;
		this.threadId = threadId;
	}

	@Override
	public void run() {
		long startPos = (long) blockSize * (threadId - 1);
		// For example, threadId 2 with blockSize 1000 gives bytes 1000 to 1999; the long cast
		// keeps large offsets from overflowing int.
		long endPos = (long) blockSize * threadId - 1;
		HttpURLConnection conn = null;
		RandomAccessFile raf = null;
		try {
			conn = (HttpURLConnection) downloadUrl.openConnection();
			conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
			InputStream is = conn.getInputStream();
			raf = new RandomAccessFile(file, "rw");
			// Each thread opens its own RandomAccessFile, so writes from different ranges land at
			// their own offsets.
			raf.seek(startPos);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				raf.write(buffer, 0, len);
				// Volatile, so the polling thread sees the growing count without locking.
				downloadLength += len;
			}
			is.close();
			// Set only after the stream ends without an exception; a failed range leaves it false.
			isCompleted = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 本段已下载的字节数 */
	public int getDownloadLength() {
		return downloadLength;
	}

	/** 本段是否已下载完成 */
	public boolean isCompleted() {
		return isCompleted;
	}

}
