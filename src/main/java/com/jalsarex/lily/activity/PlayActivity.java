/*
 * Plays one recording from a list and lets the user pause, seek, step to the previous or next
 * item, and download the file. The Intent supplies a RecordBean and its list index. The file type
 * picks which LilyApp list pre and next walk, and the record's database row decides whether
 * startPlay uses the local file or the remote URL. The player, its current bean and the SeekBar
 * are static, so a track keeps playing after the screen closes and a reopened screen reuses it;
 * prepareMedia points the player's callbacks at the new instance. A download runs on a background
 * thread that splits the file into five blocks and writes progress to the database once a second.
 */
package com.jalsarex.lily.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.base.BaseActivity;
import com.jalsarex.lily.activity.db.RecodeDBDao;
import com.jalsarex.lily.activity.db.TestRecodeBean;
import com.jalsarex.lily.bean.RecordBean;
import com.jalsarex.lily.manager.LilyApp;
import com.jalsarex.lily.utils.FileDownloadThread;
import com.jalsarex.lily.utils.Player;
import com.jalsarex.lily.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 录音播放界面
 * 
 */
public class PlayActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "PlayActivity";
	/**
	 * The bean whose URL the shared player last loaded. startPlay compares URLs with it to tell a
	 * resume from a new track, and reset() clears it to force a reload.
	 */
	public static TestRecodeBean curPlayBean;
	public static Player player;
	/**
	 * Sent from onPrepared so that the controls are enabled and the play icon refreshed through
	 * mHandler.
	 */
	private static final int DIALOG_DIMISS = 0x00001;
	private boolean isPlay = true;
	/**
	 * Position of recordBean in the LilyApp list chosen by type.
	 */
	private int index;
	private String type;
	private TextView fileName;
	private TextView timeStart;
	private TextView timeEnd;
	private TextView downloadtv;
	private TextView backtv;
	/**
	 * Database row for the current record; startPlay reads its download state and both URLs.
	 */
	private TestRecodeBean beanDownload;
	Intent mIntent = new Intent("time");
	private TextView backfeedtv;
	private ImageView mImagePlay;
	private ImageView mImagePre;
	private ImageView mImageNext;
	RecodeDBDao dao;
	public static SeekBar musicProgress;
	/**
	 * Created on the main thread with the activity, so its messages update views on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DIALOG_DIMISS:
					enableButon();
					updatePauseButton();
					break;
			}
		};
	};
	private RecordBean recordBean;
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * URLs whose download was started from this screen instance. doDownload refuses one already
	 * listed, and failed() removes it again.
	 */
	private List<String> downloadList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_play);
		// Order matters: initData sets recordBean, which initView reads, and initView finds the
		// seek bar and buttons that disableButton and prepareMedia use.
		initData();
		initView();
		disableButton();
		prepareMedia();
		startPlay(beanDownload);
	}

	/**
	 * The first row returned for the record id is taken as its download detail, and the type
	 * string read here decides which list pre() and next() walk.
	 */
	private void initData() {
		dao = new RecodeDBDao(this);
		recordBean = (RecordBean) getIntent().getSerializableExtra("RecordBean");
		index = getIntent().getIntExtra("index", 0);
		type = recordBean.getFiletype();
		beanDownload = dao.queryDetailByDownload(recordBean.getId()).get(0);
	}

	private void startPlay(TestRecodeBean bean) {
		// A bean with the same URL as the one already loaded is not reloaded: a paused track
		// resumes and the icon is refreshed. Otherwise the bean becomes current and its source is
		// handed to the player, which later calls onPrepared.
		if ((curPlayBean != null && curPlayBean.getUrl().equals(bean.getUrl()))) {
			if (player != null && !Player.isPlaying()) {
				Player.play();
				updatePauseButton();
			}
			return;
		} else {
			curPlayBean = bean;
		}
		if (bean != null) {
			String playUrl = "";
			// Items downloaded to the end play from the local file path. All others, including a
			// download still running, stream from the URL.
			if (bean.getDownload() && bean.getDownloadedPercent() == 100) {
				playUrl = bean.getFileUrl();
			} else {
				playUrl = bean.getUrl();
			}
			player.playUrl(playUrl);
			Log.e(TAG, "play url:" + playUrl);
		}
	}

	private void prepareMedia() {
		/** 已有播放器时沿用，否则新建Player **/
		if (player != null && Player.mediaPlayer != null) {
			// A reused player may have been prepared while no screen was open, so its duration is
			// set and the controls enabled here directly.
			musicProgress.setMax(Player.mediaPlayer.getDuration());
			enableButon();
			updatePauseButton();
		} else {
			player = new Player();
		}
		// Set on every opening, so that the player reports to this screen and not a closed one.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// getDuration() is in milliseconds, the same unit seekTo and GetFormatTime use, so
				// seek bar positions map straight to playback time.
				musicProgress.setMax(Player.mediaPlayer.getDuration());
				Player.play();
				Toast.makeText(PlayActivity.this, "开始播放", Toast.LENGTH_SHORT).show();
				// Sent through the handler so the control updates run on the main thread.
				mHandler.sendEmptyMessage(DIALOG_DIMISS);
			}
		});
		// The player reports the playback position to the primary track and the buffered position
		// to the secondary track.
		player.setOnSeekBarChangeListener(new PlayActivity.OnProgressChangeListener() {

			@Override
			public void onProgress(int progress) {
				musicProgress.setProgress(progress);
			}

			@Override
			public void onBufferProgress(int progress) {
				musicProgress.setSecondaryProgress(progress);
			}
		});
	}

	/**
	 * Disabled while the first track loads; onPrepared or the reuse branch of prepareMedia enables
	 * them again.
	 */
	private void disableButton() {
		musicProgress.setEnabled(false);
		mImagePlay.setEnabled(false);
		mImagePre.setEnabled(false);
		mImageNext.setEnabled(false);
	}

	private void enableButon() {
		musicProgress.setEnabled(true);
		mImagePlay.setEnabled(true);
		mImagePre.setEnabled(true);
		mImageNext.setEnabled(true);
	}

	/**
	 * Shows the stop icon while playing and the play icon otherwise, and does nothing before the
	 * view or the player exists.
	 */
	private void updatePauseButton() {
		if (mImagePlay == null) {
			return;
		}
		if (player == null) {
			return;
		}
		if (Player.isPlaying()) {
			mImagePlay.setImageResource(R.drawable.ic_media_stop);
		} else {
			mImagePlay.setImageResource(R.drawable.ic_media_play);
		}
	}

	/**
	 * Views are looked up in initView, which onCreate calls directly, so this hook and
	 * initListener stay empty.
	 */
	@Override
	protected void findViewById() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initView() {
		musicProgress = (SeekBar) findViewById(R.id.music_progress);
		musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		// Hides the inherited title bar, since this layout has its own back and feedback buttons.
		titleLayout.setVisibility(View.GONE);
		mImagePlay = (ImageView) findViewById(R.id.image_play);
		mImagePlay.setOnClickListener(this);
		SystemUtils.pressEffect(mImagePlay);
		mImagePre = (ImageView) findViewById(R.id.image_pre);
		mImagePre.setOnClickListener(this);
		SystemUtils.pressEffect(mImagePre);
		mImageNext = (ImageView) findViewById(R.id.image_next);
		mImageNext.setOnClickListener(this);
		SystemUtils.pressEffect(mImageNext);
		backtv = (TextView) findViewById(R.id.backbutton);
		backfeedtv = (TextView) findViewById(R.id.feedback_btn);
		backtv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SystemUtils.pressEffect(backtv);
		backfeedtv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PlayActivity.this, FeedBackActivity.class);
				startActivity(intent);
			}
		});
		SystemUtils.pressEffect(backfeedtv);
		downloadtv = (TextView) findViewById(R.id.download_txt);
		// Status 5 hides the download link. INVISIBLE rather than GONE keeps its space, so the
		// surrounding views do not move.
		if (recordBean.getStatus() == 5) {
			downloadtv.setVisibility(View.INVISIBLE);
		} else {
			downloadtv.setVisibility(View.VISIBLE);
		}
		downloadtv.setOnClickListener(new DownMP3ClickListener());
		SystemUtils.pressEffect(downloadtv);
		timeStart = (TextView) findViewById(R.id.time1);
		timeEnd = (TextView) findViewById(R.id.time2);
		// The end time comes from the record's own length text, not from the player's duration.
		timeEnd.setText(recordBean.getTimelen());
		fileName = (TextView) findViewById(R.id.tv_name);
		fileName.setText(recordBean.getTitle());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_pre:// 上一曲
				pre();
				break;
			case R.id.image_play:
				// Toggles on the shared player's state rather than a field here, so it also works
				// when playback was started by an earlier instance of this screen.
				if (Player.isPlaying()) {
					Player.pause();
				} else {
					Player.play();
				}
				updatePauseButton();
				break;
			case R.id.image_next:// 下一曲
				next();
				break;

		}
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		// seekbar进度变化时调用的方法（发生改变时，progress等于当前进度）
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags seek. Progress set by the player's callback just updates the
			// elapsed-time label, so it does not feed back into a seek.
			if (fromUser) {
				Player.mediaPlayer.seekTo(progress);
			}
			timeStart.setText(GetFormatTime(progress));
		}

		// seekbar开始拖动的时候调用的方法
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Player.pause();
		}

		// seekbar停止拖动的时候调用的方法
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Resumes after every drag, even if playback was paused before it.
			Player.play();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void doDownload() {
		final String downloadUrl = recordBean.getUrl();
		// Refuses a second start for a URL this screen is already downloading.
		if (downloadList.size() > 0 && downloadList.contains(downloadUrl)) {
			Toast.makeText(PlayActivity.this, "正在下载中", Toast.LENGTH_SHORT).show();
			return;
		}
		// The file name is everything after the last '/', e.g. ".../a/b.mp3" gives "b.mp3"; with
		// no '/' lastIndexOf returns -1 and the whole URL is used.
		String fileName = recordBean.getUrl().substring(
				recordBean.getUrl().lastIndexOf("/") + 1, recordBean.getUrl().length());
		String path = Environment.getExternalStorageDirectory() + "/lily/";
		String filepath = path + fileName;
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(filepath);
		if (file.exists()) { // 若文件存在，则提示已下载
			Toast.makeText(PlayActivity.this, "已下载完成", Toast.LENGTH_SHORT).show();
		} else { // 添加下载记录
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(PlayActivity.this, "文件保存失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(PlayActivity.this, "已加入下载队列", Toast.LENGTH_SHORT).show();
			// The URL is listed before the thread starts, so a quick second tap is refused.
			downloadList.add(downloadUrl);
			final int threadNum = 5;
			// 数据保存
			updateData(recordBean, filepath);
			downloadTask task = new downloadTask(downloadUrl, threadNum, filepath);
			task.start();
		}
	}

	/** 根据传入的时间返回一个mm:ss的字符串 */
	@SuppressLint("SimpleDateFormat")
	private static String GetFormatTime(int time) {
		// format(Object) treats the int as epoch milliseconds, read in UTC so that no zone offset
		// shifts the minutes. For example, 125000 → "02:05". Minutes wrap at 60, so 3700000 → "01:40".
		SimpleDateFormat sim = new SimpleDateFormat("mm:ss");
		sim.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sim.format(time);
	}

	// 下载按钮点击
	class DownMP3ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			doDownload();
		}
	}

	/** 更新数据库 */
	private void updateData(RecordBean recordBean, String fileUrl) {
		// Stores the local file path against the record id.
		dao.updateItem(recordBean.getId(), fileUrl);
	}

	/**
	 * Moves index forward in the list picked by type, and at the last item shows a toast and
	 * stops. After moving, it reloads the new record's row, updates LilyApp.recordId and the
	 * labels, and clears curPlayBean so startPlay loads the item even if its URL matches. An empty
	 * type does nothing.
	 */
	public void next() {
		if (!TextUtils.isEmpty(type)) {
			if ("0".endsWith(type)) {
				if (index == LilyApp.LESSONList.size() - 1) {
					Toast.makeText(PlayActivity.this, "已经是最后一个录音了", Toast.LENGTH_SHORT).show();
					return;
				} else {
					index++;
					recordBean = LilyApp.LESSONList.get(index);
				}
			} else if ("1".endsWith(type)) {
				if (index == LilyApp.HOMEWORKList.size() - 1) {
					Toast.makeText(PlayActivity.this, "已经是最后一个录音了", Toast.LENGTH_SHORT).show();
					return;
				} else {
					index++;
					recordBean = LilyApp.HOMEWORKList.get(index);
				}
			} else if ("2".endsWith(type)) {
				if (index == LilyApp.STADNDARDList.size() - 1) {
					Toast.makeText(PlayActivity.this, "已经是最后一个录音了", Toast.LENGTH_SHORT).show();
					return;
				} else {
					index++;
					recordBean = LilyApp.STADNDARDList.get(index);
				}
			} else if ("3".endsWith(type)) {
				if (index == LilyApp.DOWNLOADList.size() - 1) {
					Toast.makeText(PlayActivity.this, "已经是最后一个录音了", Toast.LENGTH_SHORT).show();
					return;
				} else {
					index++;
					recordBean = LilyApp.DOWNLOADList.get(index);
				}
			}
			beanDownload = dao.queryDetailByDownload(recordBean.getId()).get(0);
			LilyApp.recordId = recordBean.getId();
			timeEnd.setText(recordBean.getTimelen());
			fileName.setText(recordBean.getTitle());
			reset();
			startPlay(beanDownload);
		}
	}

	/**
	 * Mirror of next() going backwards, with 0 as the lower bound.
	 */
	public void pre() {
		if (index == 0) {
			Toast.makeText(PlayActivity.this, "已经是第一个录音了", Toast.LENGTH_SHORT).show();
		} else {
			index--;
			if (!TextUtils.isEmpty(type)) {
				if ("0".endsWith(type)) {
					recordBean = LilyApp.LESSONList.get(index);
				} else if ("1".endsWith(type)) {
					recordBean = LilyApp.HOMEWORKList.get(index);
				} else if ("2".endsWith(type)) {
					recordBean = LilyApp.STADNDARDList.get(index);
				} else if ("3".endsWith(type)) {
					recordBean = LilyApp.DOWNLOADList.get(index);
				}
				beanDownload = dao.queryDetailByDownload(recordBean.getId()).get(0);
				LilyApp.recordId = recordBean.getId();
				timeEnd.setText(recordBean.getTimelen());
				fileName.setText(recordBean.getTitle());
				reset();
				startPlay(beanDownload);
			}
		}
	}

	/**
	 * Clearing the current bean makes the next startPlay load its source even if the URL matches.
	 */
	private void reset() {
		curPlayBean = null;
	}

	/**
	 * Callbacks through which the Player reports the playback and buffered positions to the seek
	 * bar.
	 */
	public interface OnProgressChangeListener {
		void onProgress(int progress);
		void onBufferProgress(int progress);
	}

	class downloadTask extends Thread {
		private int threadNum;
		private int blockSize;
		private String downloadUrl;
		private String filePath;
		/**
		 * Captured when the task is created, so later pre()/next() changes to recordBean and
		 * beanDownload do not redirect this task's database writes or the row restored on failure.
		 */
		private String itemId = recordBean.getId();
		private TestRecodeBean row = beanDownload;

		public downloadTask(String downloadUrl, int threadNum, String fileptah) {
			this.downloadUrl = downloadUrl;
			this.threadNum = threadNum;
			this.filePath = fileptah;
		}

		@Override
		public void run() {
			FileDownloadThread[] threads = new FileDownloadThread[threadNum];
			try {
				URL url = new URL(downloadUrl);
				URLConnection conn = url.openConnection();
				// getContentLength() returns -1 when the size is unknown, which takes the failure
				// branch below.
				int fileSize = conn.getContentLength();// 根据响应获取文件大小
				if (fileSize > 0) {
					// Ceiling division so the blocks cover every byte: 1003 bytes over 5 threads
					// gives 201, and 5 × 201 = 1005 ≥ 1003.
					blockSize = (fileSize % threadNum) == 0 ? fileSize / threadNum
							: fileSize / threadNum + 1;
					File file = new File(filePath);
					for (int i = 0; i < threads.length; i++) {// 开启线程进行下载
						// Every worker gets the same URL, file and block size plus its 1-based
						// index.
						threads[i] = new FileDownloadThread(url, file, blockSize, i + 1);
						threads[i].setName("Thread:" + i);
						threads[i].start();
					}
					boolean isfinished = false;
					// Polls once a second: sums the bytes of all workers and loops while any
					// worker is incomplete. Each pass stores the total and a percentage, e.g. 500
					// of 1003 bytes stores 49, and 100L keeps the product in long. The last pass
					// stores 100, which startPlay needs before it plays the local file.
					while (isfinished == false) {

						isfinished = true;
						int downloadedAllSize = 0;
						for (int i = 0; i < threads.length; i++) {
							downloadedAllSize += threads[i].getDownloadLength();
							if (!threads[i].isCompleted()) {
								isfinished = false;
							}
						}
						dao.UpdateFileSize(itemId, downloadedAllSize);
						dao.UpdateDownLoadedPercent(itemId, isfinished ? 100 : (int) (downloadedAllSize * 100L / fileSize));
						Thread.sleep(1000);
					}
				} else {
					System.out.println("读取文件失败");
					failed();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				failed();
			} catch (IOException e) {
				e.printStackTrace();
				failed();
			} catch (InterruptedException e) {
				// An interrupt ends polling without calling failed(), so the file and record stay
				// as they are.
				e.printStackTrace();
			}
		}

		/** A download that cannot start leaves no file or record behind and can be started again. */
		private void failed() {
			// Runs on the download thread. The list removal and the toast go through runOnUiThread
			// because downloadList is otherwise used on the UI thread and a Toast needs a Looper
			// thread.
			new File(filePath).delete();
			// Writes back the row captured when the task started.
			dao.saveOrUpdate(row);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					downloadList.remove(downloadUrl);
					Toast.makeText(PlayActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
