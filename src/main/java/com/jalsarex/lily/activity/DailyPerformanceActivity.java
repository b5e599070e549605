/*
 * Fetches the logged-in user's daily performance record and shows it as a row in a list. initView
 * looks up the list view and gives it an adapter over the list field. initDada sends the user's id
 * and, on success, copies the object nested at Body.Body.content into a DailyPerformanceBean,
 * appends it, and sets a new adapter. The right title button opens PictureDialog, and the back key
 * stops Player before normal handling.
 */
package com.jalsarex.lily.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.base.BaseActivity;
import com.jalsarex.lily.activity.dialog.PictureDialog;
import com.jalsarex.lily.activity.http.HttpFactroy;
import com.jalsarex.lily.activity.http.HttpLilyRequest;
import com.jalsarex.lily.adapter.DailyPerformanceAdapter;
import com.jalsarex.lily.bean.DailyPerformanceBean;
import com.jalsarex.lily.bean.UserBean;
import com.jalsarex.lily.utils.Player;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyPerformanceActivity extends BaseActivity {
	private DailyPerformanceAdapter dailyadapter;
	private ListView daityListView;
	/**
	 * Shared by the adapter made in initView and the one made in the callback; each successful
	 * load appends one bean and never clears the list.
	 */
	private ArrayList<DailyPerformanceBean> list = new ArrayList<DailyPerformanceBean>();

	/**
	 * Holds the handle returned by HttpFactroy.HttpRequestFactroy; this class only assigns it.
	 */
	HttpLilyRequest request;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The callback uses daityListView, which initView assigns, so that lookup must happen
		// before the reply arrives.
		initDada();
		setContentLayout(R.layout.activity_dailyperformance);
	}

	@Override
	protected void findViewById() {

	}

	private void initDada() {
		showLoading();
		// 进行发送
		RequestParams params = new RequestParams();
		JSONObject objectJson = HttpFactroy.addHeaderJsonObject();
		JSONObject param = new JSONObject();
		try {
			// The request body becomes the header plus {"Body":{"id":<user id>}}, with the id
			// taken from UserBean.getUserBean().
			param.put("id", UserBean.getUserBean().getId());
			objectJson.put("Body", param);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String str = objectJson.toString();
		try {
			StringEntity stringEntity = new StringEntity(str,
					"utf-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e1) {
			// If encoding fails, params carries no body and the request is still sent.
			e1.printStackTrace();
		}

		request = HttpFactroy
				.HttpRequestFactroy(
						"http://api39.school-app.example/index.php?c=Performance/Detail&t=1234514", params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// Dismissing first clears the loading indicator on every success
								// path, including empty and malformed replies.
								dismissLoading();
								String result = responseInfo.result;
								// 进行解析
								if (TextUtils.isEmpty(result)) {
									Toast.makeText(
											DailyPerformanceActivity.this,
											"加载失败",
											Toast.LENGTH_SHORT).show();
								} else {
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										JSONObject header = jsonObject.getJSONObject("Header");
										String statusString =header.getString("Status");
										// Any Status other than "0" is reported as a failure
										// without touching the list.
										if("0".equals(statusString)){
											// 数据位于 Body -> Body -> content
											JSONObject contentJsonObject=jsonObject.getJSONObject("Body").getJSONObject("Body").getJSONObject("content");
											//进行解析
											DailyPerformanceBean bean=new DailyPerformanceBean();
											// The JSON keys differ from the setter names:
											// cnname→cName, enname→eName, kaoqin→check,
											// type12→question, homework→homework,
											// deduction→reduction. A missing key throws before
											// anything is added.
											bean.setcName(contentJsonObject.getString("cnname"));
											bean.seteName(contentJsonObject.getString("enname"));
											bean.setCheck(contentJsonObject.getString("kaoqin"));
											bean.setQuestion(contentJsonObject.getString("type12"));
											bean.setHomework(contentJsonObject.getString("homework"));
											bean.setReduction(contentJsonObject.getString("deduction"));
											// Appended rather than replacing, so a second
											// successful load would show two rows.
											list.add(bean);
											// Replaces the adapter set in initView with one over
											// the same list.
											dailyadapter = new DailyPerformanceAdapter(DailyPerformanceActivity.this,list);
									        daityListView.setAdapter(dailyadapter);
										}else{
											Toast.makeText(
													DailyPerformanceActivity.this,
													"加载失败,请稍后再试",
													Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										// A malformed response is logged and shown as a failure;
										// loading was already dismissed above.
										e.printStackTrace();
										Toast.makeText(DailyPerformanceActivity.this, "加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
									} 
								
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								super.onFailure(error, msg);
								dismissLoading();
								// 加载失败 进行提示
								Toast.makeText(DailyPerformanceActivity.this,
										msg, Toast.LENGTH_SHORT).show();
							}

						});

	}

	@Override
	protected void initListener() {
		// rightBtn comes from BaseActivity; each click builds and shows a fresh PictureDialog.
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 图列规则
				PictureDialog pictureDialog = new PictureDialog(
						DailyPerformanceActivity.this);
				pictureDialog.show();
			}
		});

	}

	@Override
	protected void initView() {
		// Set up with the still-empty list, so the view has an adapter before any data arrives.
		daityListView = (ListView) findViewById(R.id.daily_listView);
		dailyadapter = new DailyPerformanceAdapter(this,list);
		daityListView.setAdapter(dailyadapter);
		setActivityTitle("日常表现");
		setRightButtonText("图列规则");
		// The left button and the back image are hidden on this screen.
		setLeftButtonShow(false);
		setImageBackShow(false);

	}


	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Player is stopped on back, but the return value still comes from super, so the key
			// is not consumed here.
			Player.stop();
		}
		return super.onKeyDown(keyCode, event);
	}
}
