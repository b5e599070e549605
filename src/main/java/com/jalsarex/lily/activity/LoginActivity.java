/*
 * Shows a login form prefilled from saved preferences, checks the username and password, and posts
 * them in a JSON Header/Body envelope to the login endpoint. If the reply has status "0" and
 * nonzero uid and id, it saves the account, password and profile locally and opens MainActivity.
 * Before saving, it clears the homework and record tables when a different user logs in. The view
 * hooks fill the widget fields that onClick and readyLogin later read. The screen also toggles
 * password visibility, opens the class blog in a browser and offers offline access, and Back exits
 * the whole app.
 */
package com.jalsarex.lily.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.base.BaseActivity;
import com.jalsarex.lily.activity.db.DBDao;
import com.jalsarex.lily.activity.db.RecodeDBDao;
import com.jalsarex.lily.activity.db.UniversalDao;
import com.jalsarex.lily.activity.http.HttpFactroy;
import com.jalsarex.lily.activity.http.HttpLilyRequest;
import com.jalsarex.lily.activity.localfile.OfflineMainActivity;
import com.jalsarex.lily.bean.UserBean;
import com.jalsarex.lily.manager.LMActivityManager;
import com.jalsarex.lily.utils.Player;
import com.jalsarex.lily.utils.SystemUtils;
import com.jalsarex.lily.utils.sharePre.ConfigUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * True while the password is shown as plain text. It starts false to match the masked field
	 * and flips on each tap of the eye toggle.
	 */
	protected boolean mbDisplayFlg = false;

	private EditText userNameEdit, pwdEdit;

	private TextView tv_toggle_passwrod, tv_blackboard, tv_offlineVisite;

	private Button loginBtn;

	/** 班级博客 */
	private static final String LILY_BLACK_BOARD = "http://weibo.com/example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_login);
	}

	@Override
	protected void findViewById() {

		// The save-password preference decides only whether the password is restored; the account
		// name below is restored regardless.
		boolean isPwd = ConfigUtils.getIsSavePwd(mContext);

		userNameEdit = (EditText) findViewById(R.id.usr_name_edit);
		pwdEdit = (EditText) findViewById(R.id.pwd_edit);

		// 触摸密码可见或隐藏
		tv_toggle_passwrod = (TextView) findViewById(R.id.tv_toggle_passwrod);

		if (isPwd) {
			pwdEdit.setText(ConfigUtils.getPwd(mContext));
		}

		userNameEdit.setText(ConfigUtils.getAcount(mContext));

		loginBtn = (Button) findViewById(R.id.login_btn);
		//教务主页，班级博客
		tv_blackboard = (TextView) findViewById(R.id.tv_blackboard);
		//离线访问
		tv_offlineVisite = (TextView) findViewById(R.id.tv_offline_visite);
	}

	@Override
	protected void initListener() {
		// All four clickable views share this activity's onClick, which dispatches on the view id.
		loginBtn.setOnClickListener(this);
		SystemUtils.pressEffect(loginBtn);

		tv_toggle_passwrod.setOnClickListener(this);
		tv_blackboard.setOnClickListener(this);

		tv_offlineVisite.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		// The login screen hides the shared title bar entirely, not just its side buttons.
		setLeftButtonShow(false);
		setRightButtonShow(false);
		titleLayout.setVisibility(View.GONE);
		loginBtn.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_toggle_passwrod:
			// When hidden, switch to HideReturnsTransformationMethod so the characters show, and
			// set the closed-eye icon as the next action; the else branch masks again. The flag
			// flips afterwards, so it always holds the new state.
			if (!mbDisplayFlg) {
				pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				tv_toggle_passwrod.setBackgroundResource(R.drawable.eye_close);
			} else {
				pwdEdit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				tv_toggle_passwrod.setBackgroundResource(R.drawable.eye_open);
			}
			mbDisplayFlg = !mbDisplayFlg;
			// Requests a redraw so the changed transformation takes effect on screen.
			pwdEdit.postInvalidate();
			break;

		case R.id.login_btn:
			// readyLogin throws only while building the JSON or encoding the body. Such failures
			// are printed and no toast is shown.
			try {
				readyLogin();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.tv_blackboard://跳转到班级博客
			// Opens the class blog address in whichever app handles ACTION_VIEW for that URI.
			Uri uri = Uri.parse(LILY_BLACK_BOARD);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;

		case R.id.tv_offline_visite://离线访问

			// Offline access starts OfflineMainActivity without finishing this screen.
			Intent mIntent = new Intent(LoginActivity.this,
					OfflineMainActivity.class);
			startActivity(mIntent);

			break;
		default:
			break;
		}
	}

	/**
	 * Handle to the login request returned by HttpFactroy, assigned each time a login is sent.
	 */
	private HttpLilyRequest loginHttpLilyRequest;

	/**
	 * Validates the trimmed inputs, then builds and sends the request. A blank username is
	 * reported first, so with both fields empty only that message appears; e.g. "  bob " is sent
	 * as "bob".
	 */
	private void readyLogin() throws UnsupportedEncodingException,
			JSONException {
		final String usrName = userNameEdit.getText().toString().trim();
		final String pwd = pwdEdit.getText().toString().trim();
		if ("".equals(usrName)) {
			toast(R.string.user_name_null);
		} else if ("".equals(pwd)) {
			toast(R.string.pwd_null);
		} else if (!"".equals(usrName) && !"".equals(pwd)) {

			showLoading();
			RequestParams params = new RequestParams();

			// The envelope from addHeaderJsonObject must already contain a "Header" object, or
			// getJSONObject throws JSONException out of readyLogin. The final shape is
			// {"Header":{…,"DeviceId","Width","Height"},"Body":{"Username","Password"}}.
			JSONObject object = HttpFactroy.addHeaderJsonObject();

			JSONObject body = new JSONObject();
			body.put("Username", usrName);
			body.put("Password", pwd);
			object.put("Body", body);

			JSONObject header = object.getJSONObject("Header");
			header.put("DeviceId", HttpFactroy.getDeviceId(this));
			header.put("Width", HttpFactroy.getWindowWidth(this));// 设备宽度
			header.put("Height", HttpFactroy.getWindowHeight(this));// 设备高度
			String jsonParams = object.toString();
			// The JSON text is sent as a UTF-8 string entity, which is why readyLogin declares
			// UnsupportedEncodingException.
			params.setBodyEntity(new StringEntity(jsonParams, "utf-8"));

			loginHttpLilyRequest = HttpFactroy.HttpRequestFactroy(
					"http://api.example/index.php?c=User/Login&t=1234514", params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							// The loading indicator is dismissed before any branch, so empty
							// replies, rejections and parse errors all leave the screen usable.
							dismissLoading();
							String result = responseInfo.result;
							if (TextUtils.isEmpty(result)) {
								Toast.makeText(LoginActivity.this, "登陆失败",
										Toast.LENGTH_SHORT).show();
							} else {
								try {
									JSONObject jsonObject = new JSONObject(
											result);

									JSONObject headerJsonObject = jsonObject
											.getJSONObject("Header");
									String status = headerJsonObject
											.getString("Status");
									// Only status "0" in the reply Header counts as accepted; any
									// other value gives a try-later toast. A missing Header or
									// Status throws and shows the parse-error toast.
									if ("0".equals(status)) {
										// 登陆成功

										String bodyJsonStr = jsonObject
												.getString("Body");
										
										// Body is read as text so it can be parsed twice: with
										// org.json to check the ids, then with fastjson into
										// UserBean.
										JSONObject bodyJson = new JSONObject(bodyJsonStr);
										if(bodyJson.has("uid") && bodyJson.has("id")){
											int uid = bodyJson.getInt("uid");
											int id = bodyJson.getInt("id");
											// uid and id must both be present and nonzero. A body
											// with uid 0 gets the same wrong-credentials toast as
											// one missing the keys.
											if(uid != 0 && id != 0){
												UserBean userBean = com.alibaba.fastjson.JSONObject
														.parseObject(
																bodyJsonStr,
																UserBean.class);
												
												
												DBDao dbDao;
												RecodeDBDao recodeDBDao;
												// Compares case-insensitively with the account saved
												// at the previous login. "Bob" then "bob" keeps the
												// tables, while a different name drops the homework
												// and record tables first.
												String preUserName = ConfigUtils.getAcount(mContext);//查询上次登陆的用户名
												if(!preUserName.equalsIgnoreCase(usrName)){
													//保存用户信息前，先删除数据库中的homeworksInfo和
													//ScoreInfo中的信息
													 dbDao = new DBDao(mContext);
													dbDao.dropHomeBeanTable();
													recodeDBDao = new RecodeDBDao(mContext);
													recodeDBDao.dropRecordTable();
												}
												
												Log.i("FJ", "用户名：  "+ userBean.getCnname());
												// The new account is saved only after the comparison
												// above; saving earlier would make preUserName
												// always match, so the tables would never be
												// dropped.
												ConfigUtils.setAcount(mContext,
														usrName);
												ConfigUtils.setPwd(mContext,
														pwd);
												ConfigUtils.setUserLogin(
														mContext, true);
												ConfigUtils.setCName(mContext, userBean.getCnname());
												ConfigUtils.setUID(mContext, userBean.getUid());
												
												// The profile is both persisted through UniversalDao
												// and set as the in-memory current user, which
												// ModifyActiviy later reads with getUserBean.
												UniversalDao db = new UniversalDao(LoginActivity.this);
												db.addUser(userBean);// 保存个人信息至本地
												UserBean.setUserBean(userBean);
												Intent intent = new Intent(
														LoginActivity.this,
														MainActivity.class);
												startActivity(intent);
												// finish removes the login screen from the back
												// stack once MainActivity is started.
												finish();
											}else{
												Toast.makeText(LoginActivity.this, "账号或密码不正确",
														Toast.LENGTH_SHORT).show();
											}
										}else{
											Toast.makeText(LoginActivity.this, "账号或密码不正确",
													Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(LoginActivity.this,
												"登陆失败,请稍后再试",
												Toast.LENGTH_SHORT).show();
									}

								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(LoginActivity.this,
											"数据解析错误", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							super.onFailure(error, msg);
							// Any network failure dismisses the loading indicator and shows one
							// generic connection message, whatever msg says.
							dismissLoading();
							Toast.makeText(LoginActivity.this, "网络连接失败，请检查网络设置",
									Toast.LENGTH_SHORT).show();
							System.out.println("error:" + msg);
						}
					});

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity, and are not consumed by a child view, hide the soft
		// keyboard before default handling.
		SystemUtils.hideSoftInput(LoginActivity.this, pwdEdit);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key-down exits the app, stops Player and shows a toast, then returns false. Back
		// key-up and all other keys go to default dispatch.
		boolean handled = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			LMActivityManager.AppExit(mContext);
			Player.stop();
			Toast.makeText(mContext, "已退出Lily随身听", Toast.LENGTH_SHORT)
					.show();

		} else
			handled = super.dispatchKeyEvent(event);
		return handled;
	}
}
