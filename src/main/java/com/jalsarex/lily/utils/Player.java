/*
 * Wraps a single static MediaPlayer shared across the app. A Player instance must be built first,
 * because it creates the main-thread Handler and the player. playUrl then prepares a source
 * asynchronously, and play() starts it once it is ready. While audio plays, a task that reposts
 * itself reports the position each second; stop() releases the player and clears PlayActivity's
 * current bean.
 */
package com.jalsarex.lily.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.jalsarex.lily.activity.PlayActivity;

import java.io.IOException;

/**
 * 录音播放器：全局唯一的MediaPlayer，异步准备，播放时每秒回报一次进度（毫秒）
 */
public class Player {

	private static final int PROGRESS_INTERVAL = 1000;

	public static MediaPlayer mediaPlayer;
	private static PlayActivity.OnProgressChangeListener progressListener;
	private static Handler handler;

	/** 播放中每秒把当前位置交给进度监听，暂停或播完后停止 */
	private static final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (isPlaying()) {
				if (progressListener != null) {
					progressListener.onProgress(mediaPlayer.getCurrentPosition());
				}
				handler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	public Player() {
		// The handler is static but set here, so the static play() needs a Player to have been
		// built.
		handler = new Handler(Looper.getMainLooper());
		mediaPlayer = new MediaPlayer();
		// 缓冲百分比换算成与进度相同的毫秒刻度
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (progressListener != null) {
					// For example, 50 percent of a 200000 ms track reports 100000 ms.
					progressListener.onBufferProgress(mp.getDuration() * percent / 100);
				}
			}
		});
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		mediaPlayer.setOnPreparedListener(listener);
	}

	public void setOnSeekBarChangeListener(PlayActivity.OnProgressChangeListener listener) {
		progressListener = listener;
	}

	/**
	 * 播放网络地址或本地文件，准备完成后回调OnPreparedListener
	 */
	public void playUrl(String url) {
		// Stops progress reports for the previous source before the reset.
		handler.removeCallbacks(progressTask);
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			// Returns at once; the OnPreparedListener fires when the source is ready.
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void play() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			// Removing first means repeated play() calls never run two progress loops.
			handler.removeCallbacks(progressTask);
			handler.post(progressTask);
		}
	}

	public static void pause() {
		if (isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * 停止并释放播放器，下次播放时重新创建；清除当前录音，使再次打开同一录音时重新播放而不是续播
	 */
	public static void stop() {
		if (mediaPlayer != null) {
			handler.removeCallbacks(progressTask);
			mediaPlayer.release();
			mediaPlayer = null;
		}
		PlayActivity.curPlayBean = null;
	}

	public static boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

}
