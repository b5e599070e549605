/*
 * Shows the user's settings screen: five on/off switches stored through ConfigUtils, the user's
 * name and two credit values, and links to the profile, a web page and the address list. onCreate
 * binds the views and registers this activity as the click listener once. onResume calls initView,
 * so every return to the screen re-reads the stored flags and user data. Each switch has a boolean
 * field that mirrors its stored value: onClick flips the field, swaps the icon and writes the new
 * value back. Logging out goes through a confirmation dialog, then clears the stored login state
 * and opens the login screen.
 */
package com.jalsarex.lily.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.base.BaseActivity;
import com.jalsarex.lily.activity.db.UniversalDao;
import com.jalsarex.lily.bean.UserBean;
import com.jalsarex.lily.listener.ListenerSociax;
import com.jalsarex.lily.manager.LilyApp;
import com.jalsarex.lily.utils.Player;
import com.jalsarex.lily.utils.SystemUtils;
import com.jalsarex.lily.utils.sharePre.ConfigUtils;
import com.jalsarex.lily.widget.PopupWindowDialog;
import com.jalsarex.lily.widget.RemoteImageView;

public class PersonalSettingActivity extends BaseActivity implements
		View.OnClickListener {
	RemoteImageView imHeader; // 头像
	Button logoutButton;// 登出
	RelativeLayout weiBoLayout; // 微博
	RelativeLayout schoolLaout; // 学校（通讯录）
	ImageView mImageViewWifiPlay;
	ImageView mImageViewDownload;
	ImageView mImageViewMessage;
	ImageView mImageViewPwd;
	ImageView mImageViewclass;
	TextView nameTextView;
	TextView doudouTextView;
	TextView scroeTextView;
	/**
	 * Cached switch values. initView loads them from ConfigUtils and onClick flips and saves them,
	 * so each one must match the icon currently shown.
	 */
	boolean isWifiPlay;
	boolean isDownload;
	boolean isMessage;
	boolean isClass;
	boolean isPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personlsetting);
		findViewById();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs here rather than in onCreate, so stored values and user data changed while another
		// screen was on top are shown on return.
		initView();
	}

	@Override
	protected void findViewById() {
		imHeader = (RemoteImageView) findViewById(R.id.personl_im_header);
		weiBoLayout = (RelativeLayout) findViewById(R.id.personl_rl_weibo);
		schoolLaout = (RelativeLayout) findViewById(R.id.personl_rl_school);
		mImageViewWifiPlay = (ImageView) findViewById(R.id.personl_im_play);
		mImageViewDownload = (ImageView) findViewById(R.id.personl_im_download);
		mImageViewMessage = (ImageView) findViewById(R.id.personl_im_messge);
		mImageViewPwd = (ImageView) findViewById(R.id.personl_im_pwd);
		mImageViewclass = (ImageView) findViewById(R.id.personl_im_class);
		logoutButton = (Button) findViewById(R.id.loginout_btn);
		nameTextView = (TextView) findViewById(R.id.personl_tx_name);
		scroeTextView = (TextView) findViewById(R.id.personl_tx_score);
		doudouTextView = (TextView) findViewById(R.id.personl_tx_doudou);
	}

	@Override
	protected void initListener() {
		// One listener serves all nine clickable views, and onClick tells them apart by view id.
		imHeader.setOnClickListener(this);
		SystemUtils.pressEffect(imHeader);
		logoutButton.setOnClickListener(this);
		SystemUtils.pressEffect(logoutButton);
		weiBoLayout.setOnClickListener(this);
		schoolLaout.setOnClickListener(this);
		mImageViewWifiPlay.setOnClickListener(this);
		mImageViewDownload.setOnClickListener(this);
		mImageViewMessage.setOnClickListener(this);
		mImageViewPwd.setOnClickListener(this);
		mImageViewclass.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		isWifiPlay = ConfigUtils.getWifiPlay(mContext);
		isDownload = ConfigUtils.getAutoDownLoad(mContext);
		isClass = ConfigUtils.getClassClock(mContext);
		isMessage = ConfigUtils.getIsMsg(mContext);
		isPwd = ConfigUtils.getIsSavePwd(mContext);
		// A switch shows ic_open when its stored flag is true and ic_close otherwise; onClick uses
		// the same mapping when it flips a flag.
		if (isWifiPlay) {
			mImageViewWifiPlay.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_open));
		} else {
			mImageViewWifiPlay.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_close));
		}
		if (isDownload) {
			mImageViewDownload.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_open));
		} else {
			mImageViewDownload.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_close));
		}
		if (isClass) {
			mImageViewclass.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_open));
		} else {
			mImageViewclass.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_close));
		}
		if (isMessage) {
			mImageViewMessage.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_open));
		} else {
			mImageViewMessage.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_close));
		}
		if (isPwd) {
			mImageViewPwd.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_open));
		} else {
			mImageViewPwd.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_close));
		}
		UserBean user = UserBean.getUserBean();
		// User fields are filled only when a user object exists. A null or whitespace-only credit
		// string leaves the current text in place, e.g. " " trims to length 0 and is skipped.
		if (user != null) {
			String score = UserBean.getUserBean().getCredits0();
			if (score != null && score.trim().length() > 0) {
				scroeTextView.setText(score);
			}
			String jindou = UserBean.getUserBean().getCredits1();
			if (jindou != null && jindou.trim().length() > 0) {
				doudouTextView.setText(jindou);
			}
			// The displayed name comes from ConfigUtils, not from the user object, but is still
			// set only when a user exists.
			nameTextView.setText(ConfigUtils.getCName(mContext));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personl_im_header:// 编辑个人信息
			Intent studentInfoIntent = new Intent(this, StudentInfotActivity.class);
			studentInfoIntent.putExtra("entrance", 0);
			startActivity(studentInfoIntent);
			break;
		case R.id.personl_rl_weibo:
			// Opens a fixed address in whatever app handles ACTION_VIEW for it; startActivity
			// throws ActivityNotFoundException if no app can.
			Uri weiboUri = Uri.parse("http://blog.company.example");
			Intent weiboIntent = new Intent(Intent.ACTION_VIEW, weiboUri);
			startActivity(weiboIntent);
			break;
		case R.id.personl_rl_school:
			Intent intent = new Intent(this, AddressListActivity.class);
			startActivity(intent);
			break;
		case R.id.personl_im_play:
			// Flip the cached flag, set the matching icon, then persist it. The four switch cases
			// below repeat the same three steps with their own setter.
			if (isWifiPlay) {
				isWifiPlay = false;
				mImageViewWifiPlay.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.ic_close));

			} else {
				isWifiPlay = true;
				mImageViewWifiPlay.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.ic_open));
			}
			ConfigUtils.setWifiPlay(mContext, isWifiPlay);
			break;
		case R.id.personl_im_download:
			if (isDownload) {
				isDownload = false;
				mImageViewDownload.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.ic_close));

			} else {
				isDownload = true;
				mImageViewDownload.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.ic_open));
			}
			ConfigUtils.setAutoDownLoad(mContext, isDownload);
			break;
		case R.id.personl_im_class:
			if (isClass) {
				isClass = false;
				mImageViewclass.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.ic_close));

			} else {
				isClass = true;
				mImageViewclass.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.ic_open));
			}
			ConfigUtils.setClassClock(mContext, isClass);
			break;
		case R.id.personl_im_messge:
			if (isMessage) {
				isMessage = false;
				mImageViewMessage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.ic_close));

			} else {
				isMessage = true;
				mImageViewMessage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.ic_open));
			}
			ConfigUtils.setIsMsg(mContext, isMessage);
			break;
		case R.id.personl_im_pwd:
			if (isPwd) {
				isPwd = false;
				mImageViewPwd.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ic_close));

			} else {
				isPwd = true;
				mImageViewPwd.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ic_open));
			}
			ConfigUtils.setIsSavePwd(mContext, isPwd);
			break;
		case R.id.loginout_btn:
			showExitDialog();
			break;
		default:
			break;
		}
	}

	private void showExitDialog() {
		// Empty title, a confirmation prompt, and yes/no button labels.
		final PopupWindowDialog dialog = new PopupWindowDialog(this, "",
				"确认退出登录？", "是", "否");
		// Only onTaskSuccess, the confirm path, logs out; the error and cancel callbacks just
		// close the dialog.
		dialog.setListenerSociax(new ListenerSociax() {
			@Override
			public void onTaskSuccess() {
				// Dismissed before exit() so the dialog is not left attached to an activity that
				// is finishing.
				dialog.dismiss();
				exit();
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
	}

	/**
	 * Clears the login state in this order: stored users in the database, the login flag, the
	 * in-memory user, then the LilyApp.application reference. It then stops playback and opens
	 * LoginActivity, and finish() removes this screen so Back does not return to it.
	 */
	private void exit() {
		UniversalDao dao = new UniversalDao(this);
		dao.deleteAllUser();
		ConfigUtils.setUserLogin(mContext, false);
		UserBean.setUserBean(null);
		LilyApp.application = null;
		// 停止播放
		Player.stop();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
