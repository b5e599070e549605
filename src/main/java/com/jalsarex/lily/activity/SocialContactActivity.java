/*
 * Social screen whose views open web pages in a browser via ACTION_VIEW, share a web page to a
 * WeChat chat session, or start in-app activities. onCreate sets the layout, and findViewById,
 * initListener and initView are overridden hooks of BaseActivity. The WeChat API handle is created
 * and registered in findViewById; the share branch of onClick depends on it. Pressing back stops
 * the shared Player before the default handling runs.
 */
package com.jalsarex.lily.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.base.BaseActivity;
import com.jalsarex.lily.utils.Player;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 社交界面
 */
public class SocialContactActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mImageViewXinlang;
	private ImageView mImageViewTenxun;
	private ImageView mImageViewLily;
	private ImageView mImageViewStudent;
	private ImageView mImageViewClass;
	private View weixin_dingyue;
	private View weixin_fuwu;

	/**
	 * Created in findViewById; only the share branch of onClick uses it.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_socialcontact);
	}
	@Override
	protected void findViewById() {
		// The handle is created with signature checking on and then registered under the same app
		// id.
		api = WXAPIFactory.createWXAPI(this,"WX_APP_ID_PLACEHOLDER",true);
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		mImageViewXinlang = (ImageView) this.findViewById(R.id.social_im_xinlang);
		mImageViewTenxun = (ImageView) this.findViewById(R.id.social_im_tenxun);
		mImageViewLily = (ImageView) this.findViewById(R.id.social_im_lily);
		mImageViewStudent = (ImageView) this.findViewById(R.id.social_im_student);
		mImageViewClass = (ImageView) this.findViewById(R.id.social_im_class);
		weixin_dingyue = this.findViewById(R.id.weixin_dingyue);
		weixin_fuwu = this.findViewById(R.id.weixin_fuwu);
	}
	@Override
	protected void initListener() {
		mImageViewXinlang.setOnClickListener(this);
		mImageViewTenxun.setOnClickListener(this);

		weixin_dingyue.setOnClickListener(this);
		weixin_fuwu.setOnClickListener(this);
		mImageViewLily.setOnClickListener(this);
		mImageViewStudent.setOnClickListener(this);
		mImageViewClass.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		setRightButtonShow(false);
		setLeftButtonShow(false);
		setImageBackShow(false);
		setActivityTitle("社交");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.social_im_xinlang:
				Uri xinlangUri = Uri.parse("http://weibo.com/school_account");
				Intent xinlangIntent = new Intent(Intent.ACTION_VIEW,xinlangUri);
				 startActivity(xinlangIntent);
				break;
			case R.id.social_im_tenxun:
				Uri tenxunUri = Uri.parse("http://weibo.com/school_account");
				Intent tenxunIntent  = new Intent(Intent.ACTION_VIEW,tenxunUri);
				startActivity(tenxunIntent);
				break;
			// Both WeChat views share one branch and send the same message.
			case R.id.weixin_dingyue:
			case R.id.weixin_fuwu:
				// When the client app is missing, a toast is shown and no request is built.
				if (!api.isWXAppInstalled()){
					Toast.makeText(this,"您还未安装微信客户端",Toast.LENGTH_SHORT).show();
				}else{
					WXWebpageObject webpageObject = new WXWebpageObject();
					webpageObject.webpageUrl = "http://weibo.com/school_account";
					WXMediaMessage  msg = new WXMediaMessage(webpageObject);
					msg.title = "微信分享demo";
					msg.description = "这里填写内容";
					Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.drawable.logo);
					msg.setThumbImage(thumb);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The current time in milliseconds gives each share request its own
					// transaction string.
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
					// WXSceneSession sends the message to a single chat rather than posting it to
					// the timeline.
					req.scene= SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				}
				break;
			case R.id.social_im_lily:
				Uri lilyUri = Uri.parse("http://blog.school.example");
				Intent lilyIntent  = new Intent(Intent.ACTION_VIEW,lilyUri);
				 startActivity(lilyIntent);
				break;
			case R.id.social_im_student:
				Intent studentInfointent = new Intent(this, StudentInfotActivity.class);
				// The started screen receives the extra "entrance" with the value 1.
				studentInfointent.putExtra("entrance", 1);
				startActivity(studentInfointent);
				break;
			case R.id.social_im_class:
				Intent intent = new Intent(this, MyClassroomActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The player is stopped before the default back handling runs. The super result is
			// returned, so back still closes the screen as usual.
			Player.stop();
		}
		return super.onKeyDown(keyCode, event);
	}

}
