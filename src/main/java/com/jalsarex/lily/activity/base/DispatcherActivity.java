/*
 * Launch screen that shows a startup image and then picks the next screen. From the stored
 * first-run flag for the current version code and the login state, initParams posts one message to
 * handlerUI. The handler either builds a three-page guide pager or calls showLaunch, which waits
 * three seconds on a background thread and then opens the main or login screen. On the guide, a
 * tap on the last page or a long leftward fling on it opens the login screen. The gesture detector
 * only sees touches once the guide has been built.
 */
package com.jalsarex.lily.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.LoginActivity;
import com.jalsarex.lily.activity.MainActivity;
import com.jalsarex.lily.utils.sharePre.ConfigUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DispatcherActivity extends Activity {

	private ImageView iv_start;
	/**
	 * Splash delay in milliseconds used by showLaunch (3000 ms = 3 s).
	 */
	protected static final long SLEEP_TIME = 3000;
	public Handler handlerUI;
	/**
	 * Message codes for handlerUI: SHOW_GUIDE builds the guide, and every other code is passed to
	 * showLaunch, which opens a screen for ENTER or LOGIN.
	 */
	protected static final int ENTER = 13;
	protected static final int LOGIN = 12;
	private ViewPager viewPager;
	private GuidePageAdapter adapter;
	private List<ImageView> imageList;
	private GestureDetector gestureDetector;
	private int versionCode;
	protected static final int SHOW_ADS = 8;
	protected static final int SHOW_GUIDE = 4;
	private boolean mIsFirst = false;
	/**
	 * Set the first time the guide is built, so showGuide runs its setup once; dispatchTouchEvent
	 * also checks it because gestureDetector is only assigned inside initViewPager.
	 */
	boolean initGuide = false;
	// 手势偏移量
	private int flaggingWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉每个Activity的title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// Views must be looked up before initParams, because the guide path hides iv_start and
		// fills viewPager; the handler must exist before initParams posts to it.
		initView();
		initHandler();
		initParams();
	}

	private void initView() {
		iv_start = (ImageView) findViewById(R.id.iv_start);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		iv_start.setImageBitmap(readBitMap(this, R.drawable.startup));
	}

	private void initHandler() {
		// Created on the main thread, so it uses the main looper: handleMessage runs on the UI
		// thread, and a message sent during onCreate is handled only after onCreate returns.
		handlerUI = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == SHOW_GUIDE) {
					showGuide();
				} else {
					showLaunch(msg.what);
				}
			}
		};
	}

	protected void showLaunch(final int what) {
		// The wait happens off the UI thread so the splash image stays drawn and responsive during
		// the three seconds.
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(SLEEP_TIME); // 睡眠3秒
				} catch (InterruptedException e) {
					// An interrupt only logs and cuts the wait short; navigation still follows.
					e.printStackTrace();
				}
				// Back during the splash has finished the screen: the user has left the app.
				if (isFinishing()) {
					return;
				}
				// ENTER opens the main screen and LOGIN opens the login screen.
				Intent intent = null;
				if (what == ENTER) {
					intent = new Intent(DispatcherActivity.this,MainActivity.class);
				} else if (what == LOGIN) {
					intent = new Intent(DispatcherActivity.this,LoginActivity.class);
				}
				startActivity(intent);
				// Finishing removes the splash from the back stack, so Back on the next screen
				// does not return here.
				finish();
			};
		}.start();
	}

	// 根据是否首次启动和登录状态决定下一步
	private void initParams() {
		// Must run before getIsFirst because the flag is keyed by versionCode; if the package
		// lookup fails, versionCode stays 0.
		getCurrentVersion();
		mIsFirst = ConfigUtils.getIsFirst(getApplicationContext(), versionCode);
		// 第一次进入的效果
		if (mIsFirst) {
			// 发送到handler中处理
			Message message = new Message();
			message.what = SHOW_GUIDE;
			handlerUI.sendMessage(message);
			// Cleared as soon as the guide message is posted, not when the guide is completed, so
			// leaving the guide early still counts as seen.
			ConfigUtils.setIsFirst(getApplicationContext(), versionCode, false);
		} else if (ConfigUtils.getUserLogin(getApplicationContext())) {
			Message message = new Message();
			message.what = ENTER;
			handlerUI.sendMessage(message);

		} else {
			Message message = new Message();
			message.what = LOGIN;
			handlerUI.sendMessage(message);
		}
	}

	// 获取当前版本号
	private void getCurrentVersion() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	// 显示引导界面
	private void showGuide() {
		if (initGuide != true) {
			initGuide = true;
			initViewPager();
			// Swaps the splash image for the guide container; this is done only on the first call
			// because of the initGuide check.
			iv_start.setVisibility(View.GONE);
			findViewById(R.id.guide).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Page order of the guide; getCount returns this array's length, so adding a drawable here
	 * adds a page.
	 */
	private int[] imgRes = { R.drawable.bg_guide01, R.drawable.bg_guide02, R.drawable.bg_guide03 };

	private void initViewPager() {
		imageList = new ArrayList<ImageView>();
		gestureDetector = new GestureDetector(new GuideViewTouch());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 传递的偏移量
		flaggingWidth = dm.widthPixels / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		imageList = new ArrayList<ImageView>();
		// Builds one full-size, centre-cropped ImageView per drawable, and decodes every page up
		// front.
		for (int i = 0, j = imgRes.length; i < j; i++) {
			ImageView iv = new ImageView(DispatcherActivity.this);
			iv.setLayoutParams(params);
			iv.setImageBitmap(readBitMap(DispatcherActivity.this, imgRes[i]));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageList.add(iv);
		}
		adapter = new GuidePageAdapter();
		// The offscreen limit equals the page count, so all three pages stay attached and
		// destroyItem is not reached during normal paging.
		viewPager.setOffscreenPageLimit(imageList.size());
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// A tap counts only when ACTION_UP has exactly the same coordinates as ACTION_DOWN on the
		// last page; any movement, even one pixel, is ignored. In all other cases the listener
		// returns false, so the pager still handles swipes.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			float downX = 0;
			float downY = 0;

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					downX = motionEvent.getX();
					downY = motionEvent.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					float curX = motionEvent.getX();
					float curY = motionEvent.getY();
					if (viewPager.getCurrentItem() == imageList.size() - 1 && curX == downX && curY == downY) {
						Intent intent = new Intent(DispatcherActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
						return true;
					}
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Uses the prebuilt ImageViews both as the page views and as the page keys.
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgRes.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the view itself as the
			// key.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the cached view for this position and returns it as the key that destroyItem
			// later removes.
			container.addView(imageList.get(position), 0);
			return imageList.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// There is no pager state to keep; restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * Fling handler that acts only on the last page. It needs the horizontal distance to exceed
	 * the vertical one, and the start x minus the end x to be at least flaggingWidth. With
	 * flaggingWidth 360, moving from x=900 to x=500 gives 400 and opens login; a rightward fling
	 * gives a negative value and does nothing.
	 */
	private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;
			if (viewPager.getCurrentItem() == imageList.size() - 1) {
				// 右向左滑动的处理
				if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())
						&& (e1.getX() - e2.getX() <= -flaggingWidth || e1.getX() - e2.getX() >= flaggingWidth)
						&& e1.getX() - e2.getX() >= flaggingWidth) {
					Intent intent = new Intent(DispatcherActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
					result = true;
				}
			}

			return result;
		}
	}

	/**
	 * Every touch goes through the detector before normal dispatch. When the detector reports the
	 * event handled (a fling that GuideViewTouch acted on), the event becomes ACTION_CANCEL, so
	 * the pager and its touch listener see a cancel instead of the original event.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (initGuide == true) {
			if (gestureDetector.onTouchEvent(event)) {
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 以最省内存的方式读取本地资源的图片
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		// RGB_565 stores 2 bytes per pixel without alpha instead of 4: a 1080x1920 image needs
		// about 4.1 MB instead of 8.3 MB.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		// Returns what decodeStream returns, which is null when the resource can't be decoded.
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			// The stream is closed after decoding; a failure to close is only logged, and the
			// bitmap is still returned.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	protected void onResume() {
		super.onResume();
		// Forwards the resume and pause lifecycle calls to JPushInterface after the framework
		// calls.
		JPushInterface.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

}
