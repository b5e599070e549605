/*
 * Shows the detail of one item in a WebView. onCreate reads the serialized HomeworkBean from the
 * intent, then picks one of three loaders by course_type and sets the matching title. Each loader
 * either renders the bean's stored content at once when isLocal is 1, or posts a JSON request to
 * its own URL. On Status "0", the loader builds HTML from title, cdt and content, saves it through
 * updateData to DBDao, and displays it. The three loaders differ only in log text and endpoint,
 * and updateData stores the full HTML rather than the raw content.
 */
package com.jalsarex.lily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.base.BaseActivity;
import com.jalsarex.lily.activity.db.DBDao;
import com.jalsarex.lily.activity.http.HttpConstant;
import com.jalsarex.lily.activity.http.HttpFactroy;
import com.jalsarex.lily.bean.HomeworkBean;
import com.jalsarex.lily.bean.HomeworkDetailBean;
import com.jalsarex.lily.bean.UserBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworksDetailActivity extends BaseActivity {
	private WebView webView;
	private HomeworkBean homeworkBean;
	private UserBean userBean;
	/**
	 * Created in onCreate and used only by updateData to save fetched details.
	 */
	DBDao dao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_homeworks_detail);
		setNeedBackGesture(false);
		dao = new DBDao(this);
		Intent it = getIntent();
		// Requires intent extras holding a HomeworkBean under "homework"; without them this line
		// throws.
		homeworkBean=(HomeworkBean) it.getExtras().getSerializable("homework");
		// Supplies the user fields written into every request body.
		userBean = UserBean.getUserBean();

		try {
			// Example: course_type "3" goes to the homework-paper loader, "1" to the board loader,
			// and any other value such as "5" to the notice loader.
			if (homeworkBean.getCourse_type().equals("2")
					|| homeworkBean.getCourse_type().equals("3")) {
				initDataHomeworkDetail(homeworkBean);
				setActivityTitle("作业纸");
			} else if (homeworkBean.getCourse_type().equals("0")|| homeworkBean.getCourse_type().equals("1")) {
				initDataBoardDetail(homeworkBean);
				setActivityTitle("黑板报");
			} else {
				initDataNoticeDetail(homeworkBean);
				setActivityTitle("通知");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/** 作业纸详情   **/
	private void initDataHomeworkDetail(HomeworkBean mode) throws JSONException, UnsupportedEncodingException {
		// When isLocal is 1, the stored content is rendered with no network request; any other
		// value fetches from the server.
		if (mode.getIsLocal()==1) {
			Log.i("FJ", "Homework 调用了本地缓存");
			webView.loadDataWithBaseURL(null, mode.getContent(), "text/html", "utf-8", null);
		}else{
			RequestParams params = new RequestParams();
			// The header object comes from HttpFactroy; this method only adds "Body".
			JSONObject data = HttpFactroy.addHeaderJsonObject();
			JSONObject body = new JSONObject();
			body.put("Username", userBean.getUsername());
			body.put("uid", userBean.getUid());
			body.put("id", userBean.getId());
			body.put("serial", userBean.getSerial());
			// DetailId is the only per-item field; the other four come from the current user.
			body.put("DetailId", mode.getId());
			data.put("Body", body);
			String signParam = data.toString();
			// Encodes the JSON text as UTF-8 so non-ASCII user fields are sent intact.
			StringEntity entity = new StringEntity(signParam, "utf-8");
			params.setBodyEntity(entity);
			// Asynchronous; both callbacks call dismissLoading before anything else.
			HttpFactroy.HttpRequestFactroy(HttpConstant.URL_HOMEWORKDETAIL, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissLoading();
					String result = responseInfo.result;
					// An empty or null response shows a toast and renders nothing.
					if (TextUtils.isEmpty(result)) {
						Toast.makeText(HomeworksDetailActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject json = new JSONObject(result);
							// A missing Header or Status throws JSONException, which the catch
							// below turns into the same toast as a non-"0" status.
							String status = json.getJSONObject("Header").getString("Status");
							if ("0".equals(status)) {
								JSONObject bodyJson = json.getJSONObject("Body");
								String body=bodyJson.toString();
								System.out.println();
								// fastjson maps the Body object onto HomeworkDetailBean fields.
								HomeworkDetailBean bean=com.alibaba.fastjson.JSONObject.parseObject(body, HomeworkDetailBean.class);
								/**显示内容*/
								String data="<h3>"+bean.getTitle()+"</h3>"+"<h4 style=\"color:#545454\">"+bean.getCdt()+"</h4>";
								data+=bean.getContent();
								// Saves before displaying, so the database holds exactly the HTML
								// shown.
								updateData(bean, data);
								webView.getSettings().setDefaultTextEncodingName("utf-8") ;
								webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
							} else {
								Toast.makeText(HomeworksDetailActivity.this, "加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(HomeworksDetailActivity.this, "加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					dismissLoading();
					// Shows the library's failure message text directly to the user.
					Toast.makeText(HomeworksDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
					System.out.println("error:" + msg);
				}
			});
		}
	}
	/** 黑板报详情   **/
	private void initDataBoardDetail(HomeworkBean mode) throws JSONException, UnsupportedEncodingException {
		// Same flow as initDataHomeworkDetail; only the log text and the URL_BOARDDETAIL endpoint
		// differ.
		if (mode.getIsLocal()==1) {
			Log.i("FJ", "Board 调用了本地缓存");
			webView.loadDataWithBaseURL(null, mode.getContent(), "text/html", "utf-8", null);
		}else{
			RequestParams params = new RequestParams();
			JSONObject data = HttpFactroy.addHeaderJsonObject();
			JSONObject body = new JSONObject();
			body.put("Username", userBean.getUsername());
			body.put("uid", userBean.getUid());
			body.put("id", userBean.getId());
			body.put("serial", userBean.getSerial());
			body.put("DetailId", mode.getId());
			data.put("Body", body);
			String signParam = data.toString();
			StringEntity entity = new StringEntity(signParam, "utf-8");
			params.setBodyEntity(entity);
			// Board details come from their own endpoint, but the response is parsed into the same
			// HomeworkDetailBean.
			HttpFactroy.HttpRequestFactroy(HttpConstant.URL_BOARDDETAIL, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissLoading();
					String result = responseInfo.result;
					if (TextUtils.isEmpty(result)) {
						Toast.makeText(HomeworksDetailActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject json = new JSONObject(result);
							String status = json.getJSONObject("Header").getString("Status");
							// Only Status "0" counts as success; any other value shows the retry
							// toast.
							if ("0".equals(status)) {
								JSONObject bodyJson = json.getJSONObject("Body");
								String body=bodyJson.toString();
								System.out.println();
								HomeworkDetailBean bean=com.alibaba.fastjson.JSONObject.parseObject(body, HomeworkDetailBean.class);
								/**显示内容*/
								String data="<h3>"+bean.getTitle()+"</h3>"+"<h4 style=\"color:#545454\">"+bean.getCdt()+"</h4>";
								data+=bean.getContent();
								// Marks the board item as stored, so a later open with isLocal 1
								// skips the request.
								updateData(bean, data);
								webView.getSettings().setDefaultTextEncodingName("utf-8") ;
								webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
							} else {
								Toast.makeText(HomeworksDetailActivity.this, "加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(HomeworksDetailActivity.this, "加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					dismissLoading();
					Toast.makeText(HomeworksDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
					System.out.println("error:" + msg);
				}
			});
		}
	}
	
	/** 通知详情   **/
	private void initDataNoticeDetail(HomeworkBean mode) throws JSONException, UnsupportedEncodingException {
		// Same flow again for notices, with the URL_NOTICEDETAIL endpoint.
		if (mode.getIsLocal()==1) {
			Log.i("FJ", "Notice 调用了本地缓存");
			webView.loadDataWithBaseURL(null, mode.getContent(), "text/html", "utf-8", null);
		}else{
			RequestParams params = new RequestParams();
			JSONObject data = HttpFactroy.addHeaderJsonObject();
			JSONObject body = new JSONObject();
			body.put("Username", userBean.getUsername());
			body.put("uid", userBean.getUid());
			body.put("id", userBean.getId());
			body.put("serial", userBean.getSerial());
			body.put("DetailId", mode.getId());
			data.put("Body", body);
			String signParam = data.toString();
			StringEntity entity = new StringEntity(signParam, "utf-8");
			params.setBodyEntity(entity);
			HttpFactroy.HttpRequestFactroy(HttpConstant.URL_NOTICEDETAIL, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissLoading();
					String result = responseInfo.result;
					if (TextUtils.isEmpty(result)) {
						Toast.makeText(HomeworksDetailActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject json = new JSONObject(result);
							String status = json.getJSONObject("Header").getString("Status");
							if ("0".equals(status)) {
								JSONObject bodyJson = json.getJSONObject("Body");
								String body=bodyJson.toString();
								System.out.println();
								HomeworkDetailBean bean=com.alibaba.fastjson.JSONObject.parseObject(body, HomeworkDetailBean.class);
								/**显示内容*/
								String data="<h3>"+bean.getTitle()+"</h3>"+"<h4 style=\"color:#545454\">"+bean.getCdt()+"</h4>";
								data+=bean.getContent();
								// Saves the built notice HTML the same way as the other two
								// loaders.
								updateData(bean, data);
								webView.getSettings().setDefaultTextEncodingName("utf-8") ;
								webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
							} else {
								Toast.makeText(HomeworksDetailActivity.this, "加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(HomeworksDetailActivity.this, "加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					dismissLoading();
					Toast.makeText(HomeworksDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
					System.out.println("error:" + msg);
				}
			});
		}
	}

	@Override
	protected void findViewById() {
		// Every loader renders through this field, so it must be assigned before any of them runs.
		webView =(WebView) findViewById(R.id.webview);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initView() {
		// Hides the base layout's right-hand title button on this screen.
		setRightButtonShow(false);
	}
	/***
	 * 根据详情返回的数据，更新本地数据库
	 * @param bean
	 * @param data
	 */
	private void updateData(HomeworkDetailBean bean, String data) {
		/**更新本地内容*/
		dao.updateItem(bean.getId(), data);
		/**本地数据库标记已下载*/
		dao.updateIsLocalTag(bean.getId());
	}
}
