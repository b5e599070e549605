/*
 * Lets the user report a problem by ticking any of three fixed types, typing a description, or
 * both, and posts them as one content string. Tapping a row flips that type's check flag, and the
 * right title button calls submit. submit refuses when nothing is ticked and the text is blank;
 * otherwise it shows a loading dialog and posts a JSON body. A reply whose Header.Status is "0"
 * thanks the user and closes the screen; any other outcome shows a failure toast and keeps the
 * screen open.
 */
package com.jalsarex.lily.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.base.BaseActivity;
import com.jalsarex.lily.activity.http.HttpFactroy;
import com.jalsarex.lily.adapter.BackFeedTypeAdapter;
import com.jalsarex.lily.bean.BackFeedTypeBean;
import com.jalsarex.lily.bean.UserBean;
import com.jalsarex.lily.utils.sharePre.ConfigUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView backfeedTypeListView;
	private EditText desEditText;
	/**
	 * Row position equals list index: initData fixes the order, onItemClick flips flags by index,
	 * and submit reads the flags in that order.
	 */
	private ArrayList<BackFeedTypeBean> list= new ArrayList<BackFeedTypeBean>();
	private BackFeedTypeAdapter backFeedTypeAdapter;
	UserBean userBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.backfeed_activity);
		userBean = UserBean.getUserBean();
		initData();
	}

	/**
	 * Appends the three types in order 0, 1, 2, each starting unticked unless the bean's default
	 * differs.
	 */
	private void initData() {
		BackFeedTypeBean fileDamage = new BackFeedTypeBean();
		fileDamage.setTypeName("文件损坏");
		list.add(fileDamage);
		BackFeedTypeBean canNotDownload = new BackFeedTypeBean();
		canNotDownload.setTypeName("无法下载");
		list.add(canNotDownload);
		BackFeedTypeBean otherWords = new BackFeedTypeBean();
		otherWords.setTypeName("其它文字");
		list.add(otherWords);
	}

	@Override
	protected void findViewById() {
		backfeedTypeListView = (ListView) findViewById(R.id.feedback_listview);
		desEditText = (EditText) findViewById(R.id.backfeed_des);
	}

	@Override
	protected void initListener() {
		backfeedTypeListView.setOnItemClickListener(this);
	}

	@Override
	protected void initView() {
		backFeedTypeAdapter = new BackFeedTypeAdapter(this, list);
		backfeedTypeListView.setAdapter(backFeedTypeAdapter);
		setActivityTitle("问题反馈");
		setLeftButtonText("播放器");
		setRightButtonText("提交");
		// submit throws checked exceptions while building the body; they are only printed here,
		// and the user sees no message.
		setRigthButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					submit();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each branch flips the flag of the tapped row, so tapping row 1 twice leaves "无法下载"
		// unticked. A position above 2 changes nothing but still triggers a redraw.
		if (position == 0) {
			BackFeedTypeBean backFeedTypeBean = list.get(0);
			boolean isClick = backFeedTypeBean.isCheck();
			if (isClick) {
				isClick = false;
			} else {
				isClick = true;
			}
			backFeedTypeBean.setCheck(isClick);
		} else if (position == 1) {
			BackFeedTypeBean backFeedTypeBean = list.get(1);
			boolean isClick = backFeedTypeBean.isCheck();
			if (isClick) {
				isClick = false;
			} else {
				isClick = true;
			}
			backFeedTypeBean.setCheck(isClick);
		} else if (position == 2) {
			BackFeedTypeBean backFeedTypeBean = list.get(2);
			boolean isClick = backFeedTypeBean.isCheck();
			if (isClick) {
				isClick = false;
			} else {
				isClick = true;
			}
			backFeedTypeBean.setCheck(isClick);
		}
		backFeedTypeAdapter.notifyDataSetChanged();
	}

	private void submit() throws UnsupportedEncodingException, JSONException {
		// Trimming makes a description made only of spaces count as empty for the check below.
		String deString = desEditText.getText().toString().trim();
		boolean isChoose = false;
		StringBuilder types = new StringBuilder();
		// Each ticked name is followed by a space; with rows 0 and 2 ticked, types is "文件损坏 其它文字
		// ".
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isCheck()) {
				isChoose = true;
				types.append(list.get(i).getTypeName()).append(" ");
			}
		}
		// At least one type or a non-blank description is required; either one alone is enough.
		if (!isChoose && TextUtils.isEmpty(deString)) {
			Toast.makeText(this, "请选择类型或者描述问题", Toast.LENGTH_SHORT).show();
			return;
		}
		showLoading();
		RequestParams params = new RequestParams();
		JSONObject object = HttpFactroy.addHeaderJsonObject();
		JSONObject body = new JSONObject();
		// Uid comes from ConfigUtils for this context, not from userBean.
		body.put("Uid", ConfigUtils.getUID(mContext));
		// The ticked types lead the content, for example "无法下载 声音断断续续".
		body.put("Content", (types + deString).trim());
		// These four fields are constants and are sent unchanged with every submission.
		body.put("Ctype", "4");
		body.put("Bctype", "4");
		body.put("Bcid", "315");
		body.put("Bcteacherid", "123");
		object.put("Body", body);
		String jsonParams = object.toString();
		// The JSON text is sent as a UTF-8 string body, so the Chinese type names are encoded as
		// UTF-8 bytes.
		params.setBodyEntity(new StringEntity(jsonParams,"utf-8"));
		HttpFactroy.HttpRequestFactroy("http://api.example/index.php?c=Record/MakeScore&t=1234514", params, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Closes the dialog before the reply is examined, so every successful HTTP reply
				// closes it whatever its content.
				dismissLoading();
				String result = responseInfo.result;
				if (TextUtils.isEmpty(result)) {
					Toast.makeText(FeedBackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Status "0" shows the thanks toast and closes the screen. A reply that
						// fails to parse shows the failure toast, with the loading dialog already
						// dismissed.
						if ("0".equals(jsonObject.getJSONObject("Header").getString("Status"))) {
							Toast.makeText(FeedBackActivity.this, "提交成功，感谢反馈！", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(FeedBackActivity.this, "提交失败,请稍后再试", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(FeedBackActivity.this, "提交失败,请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				// On a transport failure the dialog closes and the library's message is shown; the
				// screen stays open so the user can press submit again.
				dismissLoading();
				Toast.makeText(FeedBackActivity.this, msg, Toast.LENGTH_SHORT).show();
				System.out.println("error:" + msg);
			}
		});
	}
}
