/*
 * Fetches one daily performance record for the signed-in user and shows it in a pull-to-refresh
 * list. The "id" argument read in onCreate picks the read or talk endpoint and is also sent as the
 * request's "Tag". onCreateView wires the views and sends the first request through initRequest
 * and getPerformance. The callback parses the reply and, on Header.Status "0", appends one
 * DailyPerformanceBean and rebinds the list. The empty view shows loading text until the reply
 * arrives, then hides on success or shows retry text that re-sends the request when tapped;
 * onRefresh clears the list before asking again.
 */
package com.jalsarex.lily.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.dialog.LoadingDialog;
import com.jalsarex.lily.activity.http.HttpFactroy;
import com.jalsarex.lily.activity.http.HttpLilyRequest;
import com.jalsarex.lily.adapter.DailyPerformanceAdapter;
import com.jalsarex.lily.bean.DailyPerformanceBean;
import com.jalsarex.lily.bean.ReturnHomeworkListBean;
import com.jalsarex.lily.bean.UserBean;
import com.jalsarex.lily.manager.LilyApp;
import com.jalsarex.lily.widget.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment handles its own row clicks (no action), pull-to-refresh and load-more callbacks,
 * and taps on the empty view.
 */
public class DailyPerformanceListFragment extends Fragment implements AdapterView.OnItemClickListener,XListView.IXListViewListener,View.OnClickListener{
	private XListView lvWorksheet;
	private DailyPerformanceAdapter mDailyAdapter;
	/**
	 * The same list object is handed to every adapter this fragment creates, so clearing or
	 * appending here is what the list view shows once the adapter is notified or rebound.
	 */
	private ArrayList<DailyPerformanceBean> mDailyBeanList = new ArrayList<DailyPerformanceBean>();
	private TextView emptyView;
	public static final int RESH_LIST = 5;
	/**
	 * Set once in onCreate and read by every request path, both to choose the URL and to fill the
	 * "Tag" field.
	 */
	private int statusId;
	/**
	 * Holds the handle returned for the most recent getPerformance call; each call replaces it.
	 */
	private HttpLilyRequest request;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// With no arguments, or no "id" key, statusId falls back to 0, which selects the read
		// performance list.
		statusId = args!=null? args.getInt("id",0) : 0;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.homework_list, null);
		// Order matters: initListener and initView use the views found here, and initView must
		// create mDailyAdapter before onResume or onRefresh notify it.
		findViewById(view);
		initListener();
		initView();
		initRequest(statusId);
		return view;
	}


	private void findViewById(View view) {
		lvWorksheet = (XListView) view.findViewById(R.id.homework_list);
		emptyView = (TextView) view.findViewById(R.id.empty_view);
		// The loading text stays until a reply either hides the view or replaces the text with the
		// retry prompt.
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setText("正在加载...");
	}

	private void initListener() {
		lvWorksheet.setOnItemClickListener(this);
		lvWorksheet.setXListViewListener(this);
		// A tap on the empty view goes to onClick, which re-sends the request.
		emptyView.setOnClickListener(this);
	}
	private void initView() {
		// Pull-down calls onRefresh; load-more is not enabled here, and onLoadMore does nothing.
		lvWorksheet.setPullRefreshEnable(true);
		mDailyAdapter = new DailyPerformanceAdapter(getActivity(), mDailyBeanList);
		lvWorksheet.setAdapter(mDailyAdapter);
	}

	/**
	 * Ends both the refresh and the load-more animations and stamps the header with the current
	 * time. It runs after every response and every failure.
	 */
	private void stopLoad() {
		lvWorksheet.stopRefresh();
		lvWorksheet.stopLoadMore();
		lvWorksheet.setRefreshTime(LilyApp.getCurrentTime());

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {


	}

	@Override
	public void onResume() {		
		super.onResume();
		// Redraws rows from mDailyBeanList, which a reply may have changed while the fragment was
		// paused.
		mDailyAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		Log.i("HY", "adsssssssssssssss");
		emptyView.setVisibility(View.GONE);
		// The list is cleared before asking again so the reply's single bean replaces the old row
		// instead of being added beside it. The request is asynchronous, so the notify below shows
		// the empty list at once and the rows return only when the reply is handled.
		mDailyBeanList.clear();
		initRequest(statusId);
		mDailyAdapter.notifyDataSetChanged();
	}
	@Override
	public void onLoadMore() {

	}

	/**
	 * READ_DAILY_POSITION requests the read list and TALK_DAILY_POSITION the talk list. Any other
	 * value sends nothing and leaves the loading text on screen.
	 */
	private void initRequest(int statusId) {
		switch (statusId) {
		case DailyPerformanceListActivity.READ_DAILY_POSITION:
			getPerformance("http://api.example/index.php?c=Classes/ReadPerformanceList&t=1234514");
			break;
		case DailyPerformanceListActivity.TALK_DAILY_POSITION:
			getPerformance("http://api.example/index.php?c=Classes/TalkPerformanceList&t=1234514");
			break;
		default:
			break;
		}	
	}


	/**
	 * Shows the loading text, then makes the same endpoint choice as initRequest on a background
	 * thread and returns an empty ReturnHomeworkListBean. The data arrives through
	 * getPerformance's callback, not through onPostExecute.
	 */
	private void initWorksheetListTask() {
		new AsyncTask<Void, Void, ReturnHomeworkListBean>() {

			@Override
			protected void onPreExecute() {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText("正在加载...");
			}

			@Override
			protected ReturnHomeworkListBean doInBackground(Void... params) {
				switch (statusId) {
				case DailyPerformanceListActivity.READ_DAILY_POSITION:
					getPerformance("http://api.example/index.php?c=Classes/ReadPerformanceList&t=1234514");
					break;
				case DailyPerformanceListActivity.TALK_DAILY_POSITION:
					getPerformance("http://api.example/index.php?c=Classes/TalkPerformanceList&t=1234514");
					break;
				default:
					break;
				}					
				return new ReturnHomeworkListBean();
			}

			@Override
			protected void onPostExecute(ReturnHomeworkListBean result) {
			}
		}.execute();
	}

	protected LoadingDialog mLoadingDialog;

	/**
	 * Creates the dialog on first use; both showLoading overloads and dismissLoading share that
	 * one instance.
	 */
	public void showLoading(boolean cancelable) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
		}
		mLoadingDialog.setCancelable(cancelable);
		mLoadingDialog.show();
	}

	/**
	 * Returns true only when a dialog existed and was showing at the time of the call.
	 */
	public boolean dismissLoading() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			return true;
		}
		return false;
	}


	/**
	 * The posted JSON is the header object from HttpFactroy plus Body {"id": user id}, "Tag"
	 * (statusId as text, e.g. 1 becomes "1") and "Class_id". If a put throws, the later fields are
	 * skipped but the request is still sent.
	 */
	private void getPerformance(String Url){
		RequestParams params = new RequestParams();
		JSONObject object = HttpFactroy.addHeaderJsonObject();
		JSONObject body = new JSONObject();
		try {
			body.put("id", UserBean.getUserBean().getId());
			object.put("Body", body);
			object.put("Tag", ""+statusId);
			object.put("Class_id", UserBean.getUserBean().getClasses_id());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String jsonParams = object.toString();
		try {
			params.setBodyEntity(new StringEntity(jsonParams, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		request = HttpFactroy.HttpRequestFactroy(Url,params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// When the fragment has been detached before the reply arrives, getActivity() is
				// null, so the callback returns before touching toasts or views.
				if (getActivity() == null) {
					return;
				}
				String result = responseInfo.result;

				// An empty body shows a toast and the retry text.
				if (TextUtils.isEmpty(result)) {
					Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
					emptyView.setText("加载失败,请点击再试");
					stopLoad();
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if ("0".equals(jsonObject.getJSONObject("Header").getString("Status"))) {
							// The record sits under Body.Body.content; a missing key or a wrong
							// type throws JSONException, which leads to the same failure toast and
							// retry text as a non-zero status.
							JSONObject contentJsonObject = jsonObject.getJSONObject("Body").getJSONObject("Body").getJSONObject("content");
							DailyPerformanceBean bean = new DailyPerformanceBean();
							bean.setcName(contentJsonObject.getString("cnname"));
							bean.seteName(contentJsonObject.getString("enname"));
							bean.setCheck(contentJsonObject.getString("kaoqin"));
							bean.setQuestion(contentJsonObject.getString("type12"));
							bean.setHomework(contentJsonObject.getString("homework"));
							bean.setReduction(contentJsonObject.getString("deduction"));
							mDailyBeanList.add(bean);
							// A new adapter over the same list is bound, and the field is replaced
							// so that later notifications in onResume and onRefresh reach this
							// adapter.
							mDailyAdapter = new DailyPerformanceAdapter(getActivity(), mDailyBeanList);
							lvWorksheet.setAdapter(mDailyAdapter);
							emptyView.setVisibility(View.GONE);
						} else {
							Toast.makeText(getActivity(), "加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
							emptyView.setText("加载失败,请点击再试");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
						emptyView.setText("加载失败,请点击再试");
					}
					// Runs after a success, a non-zero status and a parse error alike; the
					// empty-body branch calls stopLoad itself.
					stopLoad();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				if (getActivity() == null) {
					return;
				}
				// Closes the loading dialog if it is showing, then shows the library's failure
				// message in a toast.
				dismissLoading();
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				emptyView.setText("加载失败,请点击再试");
				stopLoad();
			}
		});
	}

	/**
	 * Reuses the shared dialog and keeps whatever cancelable setting was last applied through
	 * showLoading(boolean).
	 */
	public void showLoading() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
		}
		mLoadingDialog.show();
	}
	/**
	 * Retries from the empty view. Here any statusId other than READ_DAILY_POSITION requests the
	 * talk list, whereas initRequest sends nothing for unknown ids.
	 */
	@Override
	public void onClick(View v) {
		// The loading text stays until the callback sets the retry text again or hides the view.
		emptyView.setText("正在加载...");
		if (statusId == DailyPerformanceListActivity.READ_DAILY_POSITION) {
			getPerformance("http://api.example/index.php?c=Classes/ReadPerformanceList&t=1234514");
		} else {
			getPerformance("http://api.example/index.php?c=Classes/TalkPerformanceList&t=1234514");
		}
	}
}
