/*
 * Edits one field of the current user's profile, given as a StudentInfoBean extra holding the item
 * label, key and current value. An unchanged value just closes the screen, an empty one is
 * rejected, and the keys blood_type and introduction are saved only locally. Other keys go to the
 * card endpoint in a Header/Body JSON envelope, and on status "0" the matching parent field is
 * updated. Both paths set the in-memory current user through UserBean.setUserBean and persist it
 * with UniversalDao.addUser.
 */
package com.jalsarex.lily.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.base.BaseActivity;
import com.jalsarex.lily.activity.db.UniversalDao;
import com.jalsarex.lily.activity.http.HttpFactroy;
import com.jalsarex.lily.activity.http.HttpLilyRequest;
import com.jalsarex.lily.bean.StudentInfoBean;
import com.jalsarex.lily.bean.UserBean;
import com.jalsarex.lily.utils.SystemUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyActiviy extends BaseActivity implements View.OnClickListener{
	
	private TextView itemTextView;
	private EditText valueEditText;
	private Button submitButton;

	private StudentInfoBean studentInfoBean;
	UserBean userBean;
	HttpLilyRequest request;
	
	UniversalDao dao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The current user set at login; this screen changes that same object.
		userBean = UserBean.getUserBean();
		// The extra must be present, since initView and onClick use studentInfoBean without a null
		// check.
		studentInfoBean =   (StudentInfoBean) getIntent().getSerializableExtra("studentInfoBean");
		dao = new UniversalDao(this);
		setContentLayout(R.layout.activity_modify);
	}

	@Override
	protected void findViewById() {
		 itemTextView = (TextView) findViewById(R.id.modify_item);
		 valueEditText = (EditText) findViewById(R.id.modify_value);
		 submitButton = (Button) findViewById(R.id.modify_submit);
	}

	@Override
	protected void initListener() {
		submitButton.setOnClickListener(this);
		SystemUtils.pressEffect(submitButton);
	}

	@Override
	protected void initView() {
		setActivityTitle("更新个人资料");
		setRightButtonShow(false);
		setLeftButtonText("学员资料");
		
		if(!TextUtils.isEmpty(studentInfoBean.getItem())){
			itemTextView.setText(studentInfoBean.getItem());
		}
		
		if(!TextUtils.isEmpty(studentInfoBean.getValue())){
			valueEditText.setText(studentInfoBean.getValue());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_submit:
			
			final String valueString = valueEditText.getText().toString().trim();
			
			// The comparison uses the trimmed text, so a stored "A" with typed " A " counts as
			// unchanged and closes without saving.
			if (valueString.equals(studentInfoBean.getValue())) {
				this.finish();
				return;
			}
			if (TextUtils.isEmpty(valueString)) {
				Toast.makeText(ModifyActiviy.this, "不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			String keyString = studentInfoBean.getKey();
			// blood_type and introduction never reach the server. They are written to the user
			// object and local store, and then the screen closes.
			if (keyString.equals("blood_type")) {
				userBean.setBlood_type(valueString);
				UserBean.setUserBean(userBean);
				dao.addUser(userBean);
				
				Toast.makeText(ModifyActiviy.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
				return;
			} else if(keyString.equals("introduction")){
				userBean.setIntroduction(valueString);
				UserBean.setUserBean(userBean);
				dao.addUser(userBean);
				
				Toast.makeText(ModifyActiviy.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
				return;
			} 
			
			
			// Server edits need a uid; with an empty uid the screen closes without sending
			// anything.
			if(TextUtils.isEmpty(userBean.getUid())){
				this.finish();
				return;
			}
			
			showLoading();
			RequestParams params = new RequestParams();
				
			String jsonParams = "";
			JSONObject object = HttpFactroy.addHeaderJsonObject();
			 JSONObject body = new JSONObject();
			try {
				body.put("Uid", userBean.getUid());
				body.put("Key", studentInfoBean.getKey());
				// The untrimmed field text is sent, while the local fields below receive the
				// trimmed valueString; e.g. " x " is sent but "x" is stored.
				body.put("Value", valueEditText.getText().toString());
				object.put("Body", body);
				jsonParams = object.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				params.setBodyEntity(new StringEntity(jsonParams, "utf-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			
			request = HttpFactroy.HttpRequestFactroy("http://api.example/index.php?c=User/Card&t=1234514", params, new RequestCallBack<String>(){

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissLoading();
					String result = responseInfo.result;
					if (TextUtils.isEmpty(result)) {
						Toast.makeText(ModifyActiviy.this, "修改失败", Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							
							JSONObject headerJsonObject = jsonObject.getJSONObject("Header");
							String status = headerJsonObject.getString("Status");
							// Only status "0" applies the change. Other statuses leave the screen
							// open with no toast.
							if("0".equals(status)){
								String keyString = studentInfoBean.getKey();
								// father, fworkplace, fworkphone, mather, mworkplace and
								// mworkphone each map to their setter. Any other key still saves
								// and closes with the user object unchanged.
								if(keyString.equals("father")){
									userBean.setFather(valueString);	
								}else if(keyString.equals("fworkplace")){
									userBean.setFworkplace(valueString);
								}else if(keyString.equals("fworkphone")){
									userBean.setFworkphone(valueString);
								}else if(keyString.equals("mather")){
									userBean.setMather(valueString);
								}else if(keyString.equals("mworkplace")){
									userBean.setMworkplace(valueString);
								}else if(keyString.equals("mworkphone")){
									userBean.setMworkphone(valueString);
								} 
								UserBean.setUserBean(userBean);
								dao.addUser(userBean);
								Toast.makeText(ModifyActiviy.this, "修改成功", Toast.LENGTH_SHORT).show();
								ModifyActiviy.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ModifyActiviy.this, "修改失败", Toast.LENGTH_SHORT).show();
						}
						
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					dismissLoading();
					// The failure message from the HTTP library is shown to the user as it is.
					Toast.makeText(ModifyActiviy.this, msg, Toast.LENGTH_SHORT).show();
					System.out.println("error:" + msg);
				}

			});
			
			break;
		default:
			break;
		}
	}

}
