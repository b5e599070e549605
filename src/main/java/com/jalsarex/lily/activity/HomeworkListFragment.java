/*
 * Shows one tab of class posts (board, homework or notice, picked by the "id" argument) in a
 * pull-to-refresh list fed from two sources: a local SQLite store read page by page through DBDao,
 * and a JSON POST to a per-tab server endpoint. Local reads run in AsyncTasks and either replace
 * the adapter list (page 0 on refresh and resume) or append to it (load-more). Network replies are
 * parsed into HomeworkBean lists and saved to the store without duplicates. They are shown
 * directly only when the list is empty or the last local page-0 read found nothing. stopLoad
 * closes the list's refresh and load-more states once a local read, a parsed reply or a failed
 * request finishes, while taps mark a post read and open its detail screen and long presses delete
 * it locally after confirmation.
 */
package com.jalsarex.lily.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.alibaba.fastjson.JSON;
import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.db.DBDao;
import com.jalsarex.lily.activity.dialog.LoadingDialog;
import com.jalsarex.lily.activity.http.HttpFactroy;
import com.jalsarex.lily.adapter.HomeworkListAdapter;
import com.jalsarex.lily.bean.HomeworkBean;
import com.jalsarex.lily.bean.ReturnHomeworkListBean;
import com.jalsarex.lily.bean.UserBean;
import com.jalsarex.lily.manager.LilyApp;
import com.jalsarex.lily.utils.DialogUtils;
import com.jalsarex.lily.utils.ListUtil;
import com.jalsarex.lily.utils.StringUtils;
import com.jalsarex.lily.utils.ToastUtils;
import com.jalsarex.lily.widget.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the item-click and XListView refresh/load-more callbacks itself, so lvWorksheet
 * reports taps to onItemClick and pulls to onRefresh and onLoadMore.
 */
@SuppressLint("InflateParams")
public class HomeworkListFragment extends Fragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private static final String TAG = "HomeworkListFragment";
	/**
	 * The store uses different type codes from this tab number: tab 1 maps to type 0, tab 2 to
	 * type 3 and tab 3 to type 2, both in the page queries and in saveData.
	 */
	private int statusId;// 1班务 2作业 3通知
	private XListView lvWorksheet;
	private TextView emptyView;
	private HomeworkListAdapter homeworkListAdapter;
	/**
	 * Captured once when the fragment is constructed; each request method returns without sending
	 * anything when it is null.
	 */
	private UserBean userBean = UserBean.getUserBean();
	/**
	 * Created lazily by showLoading and reused afterwards.
	 */
	protected LoadingDialog mLoadingDialog;
	/**
	 * One-based local page numbers, one per tab. They are read and then incremented after every
	 * load-more query, and reset to 1 whenever page 0 is read again (refresh and resume).
	 */
	private int BORD_PAGE_INDEX = 1;// 本地分页页码
	private int HOME_WORK_PAGE_INDEX = 1;
	private int NOTICE_PAGE_INDEX = 1;
	/**
	 * Static, so shared by every instance of this fragment; set to true when local page 0 is empty.
	 * When set, the next network reply for that tab replaces the adapter list and clears it.
	 */
	private static boolean isLoadNetForBord = false;
	private static boolean isLoadNetForWork = false;
	private static boolean isLoadNetForNotice = false;
	public static final int RESH_LIST = 5;
	/**
	 * Built in onCreateView before the first network task starts, because the reply handlers call
	 * saveData, which uses it.
	 */
	DBDao dao;

	@Override
	public void onCreate(Bundle savedInstanceState)// Fragment被建立的时候调用
	{
		super.onCreate(savedInstanceState);

		Bundle defaultBundle = this.getArguments();
		// Without arguments statusId stays 0, a value that none of the switches in this class
		// handle, so no data is requested or read.
		statusId = (defaultBundle != null) ? defaultBundle.getInt("id", 0) : 0;
	}

	@Override
	public void onAttach(Activity activity)// Fragment与Activity组件绑定的时候掉
	{
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)// Fragment对用户是否可见
	{
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.homework_list, null);
		dao = new DBDao(getActivity());
		// Order matters here: views must be found before listeners and the adapter are attached,
		// and the adapter must exist before any task touches homeworkListAdapter.
		findViewById(view);
		initListener();
		initView();
		// Only the network request starts here; the local page-0 read follows in onResume, which
		// runs after the view has been created.
		initWorksheetListTask();
		return view;
	}

	private void findViewById(View view) {
		lvWorksheet = (XListView) view.findViewById(R.id.homework_list);
		emptyView = (TextView) view.findViewById(R.id.empty_view);
	}

	private void initListener() {
		lvWorksheet.setOnItemClickListener(this);
		lvWorksheet.setXListViewListener(this);
	}

	/**
	 * Enables both pull directions and installs an empty adapter list that later reads replace or
	 * extend.
	 */
	private void initView() {
		lvWorksheet.setPullRefreshEnable(true);
		lvWorksheet.setPullLoadEnable(true);
		List<HomeworkBean> mlist = new ArrayList<HomeworkBean>();
		homeworkListAdapter = new HomeworkListAdapter(mlist, getActivity());
		lvWorksheet.setAdapter(homeworkListAdapter);

		lvWorksheet
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(final AdapterView<?> parent,
							View view, final int position, long id) {

						// statusId is used as a one-based index into the label array to name the
						// kind of item in the confirmation prompt.
						DialogUtils.showTextDialog(getActivity(),
								getActivity().getResources().getString(
										R.string.title_notice),
								"您确定要删除该条"
										+ HomeworksActivity.DEFAULTFORMTYPE[statusId - 1]
										+ "么？",
								getActivity().getResources().getString(
										R.string.btn_ok),
								getActivity().getResources().getString(
										R.string.btn_back),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										try {
											// The row under the press is marked deleted through
											// dao.setDeleteTag and the same object is removed from
											// the adapter's list, so the item vanishes without a
											// reload.
											HomeworkBean homeBen = (HomeworkBean) parent
													.getAdapter().getItem(position);
											dao.setDeleteTag(homeBen);
											homeworkListAdapter.getList()
													.remove(homeBen);
											homeworkListAdapter
													.notifyDataSetChanged();
											Toast.makeText(getActivity(),
													"已删除", Toast.LENGTH_SHORT)
													.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								},
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						return true;
					}
				});

	}

	/**
	 * Shows the no-data hint when the adapter list is empty, then closes both the pull-refresh and
	 * load-more indicators and stamps the current time as the last refresh time.
	 */
	private void stopLoad() {
		if (homeworkListAdapter.getList() == null
				|| homeworkListAdapter.getList().size() < 1) {
			emptyView.setText("暂时无数据，请刷新重试！");
		}

		lvWorksheet.stopRefresh();
		lvWorksheet.stopLoadMore();
		lvWorksheet.setRefreshTime(LilyApp.getCurrentTime());
	}

	/**
	 * The click id is used as the index into the adapter; for a negative id a blank bean is used
	 * instead. The item is marked read in memory and through dao.setMstatusTag before being passed
	 * as the Serializable extra "homework" to HomeworksDetailActivity.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HomeworkBean homeworkBean = new HomeworkBean();
		if (id >= 0)
			homeworkBean = (HomeworkBean) homeworkListAdapter
					.getItem((int) id);
		homeworkBean.setMstatus("1");// 标示为已读
		dao.setMstatusTag(homeworkBean);
		Intent intent = new Intent();
		intent.setClass(getActivity(), HomeworksDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("homework", homeworkBean);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Each return to the fragment rereads local page 0, which replaces the list and resets that
	 * tab's page index, so paging starts over. The size check below sees the list as it was before
	 * that read, since the read finishes in a later AsyncTask callback on the main thread.
	 */
	@Override
	public void onResume() {
		super.onResume();

		initLocalWorkLoadMoreForRefresh();

		if (homeworkListAdapter.getList().size() > 0)
			emptyView.setVisibility(View.GONE);

		homeworkListAdapter.notifyDataSetChanged();
	}

	/**
	 * A pull-down reloads local page 0 and also asks the server again; the reply shows its own
	 * data only if the list is empty or the tab's flag was set by an empty page-0 read.
	 */
	@Override
	public void onRefresh() {
		initLocalWorkLoadMoreForRefresh();// 从本地读取第一页
		initWorksheetListTask();// 从网络获取
	}

	/**
	 * Load-more appends the next local page and also refetches from the server, so newly saved
	 * items appear in later local pages.
	 */
	@Override
	public void onLoadMore() {
		// 上拉 加载sqlite表的下一页数据
		initLocalWorkLoadMore();// 从本地加载
		initWorksheetListTask();
	}

	/**
	 * The background step only builds and hands off the HTTP request; parsing, saving and list
	 * updates happen in the request callbacks.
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
				try {
					switch (statusId) {
					case 1:
						// 布告
						readyBoardList();
						break;
					case 2:
						// 作业
						readyHomeworkList();
						break;
					case 3:
						// 通知
						readyNoticeList();
						break;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return new ReturnHomeworkListBean();
			}

			@Override
			protected void onPostExecute(ReturnHomeworkListBean result) {
			}
		}.execute();
	}

	/**
	 * isCancel decides whether the user can dismiss the dialog with the back key.
	 */
	public void showLoading(boolean isCancel) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
		}
		mLoadingDialog.setCancelable(isCancel);
		mLoadingDialog.show();
	}

	/**
	 * Returns true only when a dialog was showing and has now been dismissed.
	 */
	public boolean dismissLoading() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 作业
	 * 
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */
	private void readyHomeworkList() throws UnsupportedEncodingException,
			JSONException {
		// Without a user there is no Id to send, so no request goes out and the list keeps its
		// current state.
		if (userBean == null) {
			return;
		}

		RequestParams params = new RequestParams();
		// The payload is the shared header object plus a "Body" object holding the user's Id, sent
		// as a UTF-8 JSON string entity; the board and notice requests build the same payload.
		JSONObject object = HttpFactroy.addHeaderJsonObject();
		JSONObject body = new JSONObject();
		body.put("Id", userBean.getId());
		object.put("Body", body);
		String jsonstr = object.toString();
		StringEntity entity = new StringEntity(jsonstr, "utf-8");
		params.setBodyEntity(entity);
		HttpFactroy.HttpRequestFactroy(
				"http://api.edu.example/index.php?c=Classes/ReadHomeworkList&t=1234514", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoading();

						String result = responseInfo.result;
						// An empty reply shows a login-failure toast and returns without calling
						// stopLoad.
						if (TextUtils.isEmpty(result)) {
							if (getActivity() != null)
								Toast.makeText(getActivity(), "登陆失败",
										Toast.LENGTH_SHORT).show();
						} else {
							try {
								emptyView.setVisibility(View.GONE);
								JSONObject jsonObject = new JSONObject(result);
								// Only a Header.Status of "0" counts as success; any other status
								// leaves the list untouched but still reaches stopLoad. A missing
								// key throws JSONException, which is caught below.
								if ("0".equals(jsonObject.getJSONObject(
										"Header").getString("Status"))) {
									JSONArray bodyJsonArray = jsonObject
											.getJSONArray("Body");
									List<HomeworkBean> HomeworkList = parseHomeworkListBeanJson(bodyJsonArray);
									initData(HomeworkList);
									// Homework rows are stored as type 3. saveData removes
									// already-stored items from this same list, so the display
									// step below shows only items that were new to the store.
									saveData(HomeworkList, 3);

									// 本地无数据时直接显示网络数据
									if (isLoadNetForWork || homeworkListAdapter.getList().isEmpty()) {
										isLoadNetForWork = false;
										if (HomeworkList != null
												&& HomeworkList.size() > 0) {
											if (HomeworkList.size() < 11)
												homeworkListAdapter
														.setList(HomeworkList);
											else {
												List<HomeworkBean> list = new ArrayList<HomeworkBean>();
												for (int i = 0; i < 10; i++) {
													list.add(HomeworkList
															.get(i));
													homeworkListAdapter
															.setList(list);
												}
											}
										}

										homeworkListAdapter
												.notifyDataSetChanged();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							stopLoad();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissLoading();
						if (getActivity() != null) {
							Toast.makeText(getActivity(), msg,
									Toast.LENGTH_SHORT).show();
							System.out.println("error:" + msg);
						}
						stopLoad();
					}
				});

	}

	/**
	 * 通知
	 * 
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */
	private void readyNoticeList() throws UnsupportedEncodingException,
			JSONException {
		// Same payload and flow as the homework request, sent to the notice endpoint; notices are
		// stored as type 2 and gated by isLoadNetForNotice.
		if (userBean == null) {
			return;
		}

		RequestParams params = new RequestParams();
		JSONObject object = HttpFactroy.addHeaderJsonObject();
		JSONObject body = new JSONObject();
		body.put("Id", userBean.getId());
		object.put("Body", body);
		String jsonstr = object.toString();
		StringEntity entity = new StringEntity(jsonstr, "utf-8");
		params.setBodyEntity(entity);
		HttpFactroy.HttpRequestFactroy("http://api.edu.example/index.php?c=Classes/NoticeList&t=1234514", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoading();

						String result = responseInfo.result;
						if (TextUtils.isEmpty(result)) {
							if (getActivity() != null)
								Toast.makeText(getActivity(), "登陆失败",
										Toast.LENGTH_SHORT).show();
						} else {
							try {
								emptyView.setVisibility(View.GONE);
								JSONObject jsonObject = new JSONObject(result);
								if ("0".equals(jsonObject.getJSONObject(
										"Header").getString("Status"))) {
									JSONArray bodyJsonArray = jsonObject
											.getJSONArray("Body");
									List<HomeworkBean> noticeBeans = parseHomeworkListBeanJson(bodyJsonArray);
									Log.i(TAG,
											"3boardBeans.size"
													+ (noticeBeans == null ? 0 : noticeBeans.size()));
									initData(noticeBeans);
									Log.i("FJ",
											"URL_Notice_jsonstr:"
													+ JSON.toJSONString(noticeBeans));
									saveData(noticeBeans, 2);

									// 本地无数据时直接显示网络数据
									if (isLoadNetForNotice || homeworkListAdapter.getList().isEmpty()) {
										isLoadNetForNotice = false;
										if (noticeBeans != null
												&& noticeBeans.size() > 0) {
											if (noticeBeans.size() < 11)
												homeworkListAdapter
														.setList(noticeBeans);
											else {
												List<HomeworkBean> list = new ArrayList<HomeworkBean>();
												for (int i = 0; i < 10; i++) {
													list.add(noticeBeans.get(i));
													homeworkListAdapter
															.setList(list);
												}
											}
										}

										homeworkListAdapter
												.notifyDataSetChanged();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							stopLoad();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissLoading();
						// Unlike the other two handlers, this failure toast uses a fixed message
						// instead of the library's text.
						if (getActivity() != null)
							Toast.makeText(getActivity(), "网络异常或数据异常，请稍候重试！",
									Toast.LENGTH_SHORT).show();
						stopLoad();
						System.out.println("error:" + msg);
					}
				});

	}

	/**
	 * Returns null, not an empty list, when the array is null or has no entries, and callers pass
	 * that null on to saveData and their size checks. All nine string fields are required:
	 * getString throws JSONException on a missing key, which abandons the whole array.
	 */
	public List<HomeworkBean> parseHomeworkListBeanJson(JSONArray jsonArray)
			throws JSONException {
		List<HomeworkBean> mlist = new ArrayList<HomeworkBean>();
		if (null != jsonArray && jsonArray.length() > 0) {
			int jsonSize = jsonArray.length();
			for (int i = 0; i < jsonSize; i++) {
				JSONObject homeworkBeanJson = jsonArray.getJSONObject(i);
				if (null != homeworkBeanJson) {
					HomeworkBean homeworkBean = new HomeworkBean();
					homeworkBean.setTitle(homeworkBeanJson.getString("title"));
					homeworkBean.setCdt(homeworkBeanJson.getString("cdt"));
					homeworkBean.setId(homeworkBeanJson.getString("id"));
					homeworkBean.setUid(homeworkBeanJson.getString("uid"));
					homeworkBean.setClassesid(homeworkBeanJson
							.getString("classesid"));
					homeworkBean.setCourse_type(homeworkBeanJson
							.getString("course_type"));
					homeworkBean.setContent(homeworkBeanJson
							.getString("content"));
					homeworkBean
							.setMstatus(homeworkBeanJson.getString("mstatus"));
					homeworkBean.setTag(homeworkBeanJson.getString("tag"));

					mlist.add(homeworkBean);
				}
			}
		}
		if (mlist.size() > 0) {
			return mlist;
		}
		return null;
	}

	private void initData(List<HomeworkBean> mlist) {
	}

	/**
	 * 保存数据
	 * 
	 * @param mlist
	 * @param type
	 *            0布告，2通知，3作业
	 */
	private void saveData(List<HomeworkBean> mlist, int type) {

		// Loads every stored row of this type so ListUtil can report which incoming items already
		// exist.
		List<HomeworkBean> homeBeanlist = dao.queryItemByType(type);
		// The reported duplicates are removed from the caller's list before anything is written,
		// so rows already in the store are not written again.
		List<HomeworkBean> duplicateBeans = ListUtil.removeDulpliteHomeBeans(mlist,
				homeBeanlist);
		// 移除重复的项目
		if (duplicateBeans != null && duplicateBeans.size() > 0)
			mlist.removeAll(duplicateBeans);

		// A null list, or one emptied by removing duplicates, writes nothing.
		if (mlist == null || mlist.size() < 1)
			return;

		for (int i = 0; i < mlist.size(); i++) {
			if (StringUtils.isEmpty(mlist.get(i).getCourse_type())) {
				mlist.get(i).setCourse_type("2"); // course_type为空时默认为2
			}
			dao.saveOrUpdate(mlist.get(i));
		}
	}

	/**
	 * Reads the tab's current local page, then advances the page number in the background, so the
	 * next load-more asks for the following page. For example, right after a refresh the index is
	 * 1, so this call reads page 1 and leaves 2. Results are appended to the adapter's existing
	 * list.
	 */
	private void initLocalWorkLoadMore() {
		new AsyncTask<Void, Void, List<HomeworkBean>>() {
			@Override
			protected void onPreExecute() {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText("正在加载...");
			}

			@Override
			protected List<HomeworkBean> doInBackground(Void... params) {
				List<HomeworkBean> mlist = null;
				try {
					switch (statusId) {
					case 1:
						Log.e("FJ", "BORD_PAGE_INDEX= " + BORD_PAGE_INDEX);
						mlist = dao.queryItemByPage(0, BORD_PAGE_INDEX);
						BORD_PAGE_INDEX += 1;
						break;
					case 2:
						mlist = dao.queryItemByPage(3, HOME_WORK_PAGE_INDEX);
						HOME_WORK_PAGE_INDEX += 1;
						break;
					case 3:
						mlist = dao.queryItemByPage(2, NOTICE_PAGE_INDEX);
						NOTICE_PAGE_INDEX += 1;
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return mlist;
			}

			@Override
			protected void onPostExecute(List<HomeworkBean> result) {
				// No rows ends paging: the "all loaded" toast shows.
				if (result == null || result.isEmpty()) {
					ToastUtils.showMessage(getActivity(), "已加载全部");
					stopLoad();
					return;
				}

				// Appends to the list the adapter already holds, then passes that list back
				// through setList before notifying.
				homeworkListAdapter.getList().addAll(result);
				homeworkListAdapter.setList(homeworkListAdapter.getList());
				homeworkListAdapter.notifyDataSetChanged();
				stopLoad();
			}
		}.execute();
	}

	/**
	 * Reads page 0 of the tab's store type and resets the tab's page index to 1, so the next
	 * load-more continues from page 1.
	 */
	private void initLocalWorkLoadMoreForRefresh() {
		new AsyncTask<Void, Void, List<HomeworkBean>>() {
			@Override
			protected void onPreExecute() {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText("正在加载...");
			}

			@Override
			protected List<HomeworkBean> doInBackground(Void... params) {
				List<HomeworkBean> mlist = null;

				try {
					switch (statusId) {
					case 1:
						mlist = dao.queryItemByPage(0, 0);
						BORD_PAGE_INDEX = 1;// 重置本地分页页码
						break;
					case 2:
						mlist = dao.queryItemByPage(3, 0);
						HOME_WORK_PAGE_INDEX = 1;
						break;
					case 3:
						mlist = dao.queryItemByPage(2, 0);
						NOTICE_PAGE_INDEX = 1;
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return mlist;
			}

			@Override
			protected void onPostExecute(List<HomeworkBean> result) {
				// A non-empty page 0 replaces whatever the list held, including rows added by
				// earlier load-more calls or network replies.
				if (result != null && result.size() > 0) {
					homeworkListAdapter.setList(result);
					homeworkListAdapter.notifyDataSetChanged();
				} else {
					// 本地无数据，改用网络数据显示
					switch (statusId) {
					case 1:
						isLoadNetForBord = true;
						break;
					case 2:
						isLoadNetForWork = true;
						break;
					case 3:
						isLoadNetForNotice = true;
						break;
					}
				}

				stopLoad();
			}
		}.execute();
	}

	/**
	 * Board request with the same payload and handling as the homework request, sent to the board
	 * endpoint, stored as type 0 and gated by isLoadNetForBord.
	 */
	private void readyBoardList() throws UnsupportedEncodingException,
			JSONException {
		if (userBean == null) {
			return;
		}

		RequestParams params = new RequestParams();
		JSONObject object = HttpFactroy.addHeaderJsonObject();
		JSONObject body = new JSONObject();
		body.put("Id", userBean.getId());
		object.put("Body", body);
		String jsonstr = object.toString();
		StringEntity entity = new StringEntity(jsonstr, "utf-8");
		params.setBodyEntity(entity);
		HttpFactroy.HttpRequestFactroy("http://api.edu.example/index.php?c=Classes/TalkBoardList&t=1234514",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoading();

						String result = responseInfo.result;
						if (TextUtils.isEmpty(result)) {
							if (getActivity() != null)
								Toast.makeText(getActivity(), "登陆失败",
										Toast.LENGTH_SHORT).show();
						} else {
							try {
								emptyView.setVisibility(View.GONE);
								JSONObject jsonObject = new JSONObject(result);
								if ("0".equals(jsonObject.getJSONObject(
										"Header").getString("Status"))) {
									JSONArray bodyJsonArray = jsonObject
											.getJSONArray("Body");
									List<HomeworkBean> boardBeans = parseHomeworkListBeanJson(bodyJsonArray);
									Log.i(TAG,
											"1boardBeans.size"
													+ (boardBeans == null ? 0 : boardBeans.size()));
									initData(boardBeans);
									// As with the other tabs, saveData trims already-stored items
									// from boardBeans before the display check below uses it.
									saveData(boardBeans, 0);
									// 本地无数据时直接显示网络数据
									if (isLoadNetForBord || homeworkListAdapter.getList().isEmpty()) {
										isLoadNetForBord = false;
										if (boardBeans != null
												&& boardBeans.size() > 0) {
											if (boardBeans.size() < 11)
												homeworkListAdapter
														.setList(boardBeans);
											else {
												List<HomeworkBean> list = new ArrayList<HomeworkBean>();
												for (int i = 0; i < 10; i++) {
													list.add(boardBeans.get(i));
													homeworkListAdapter
															.setList(list);
												}
											}
										}

										homeworkListAdapter
												.notifyDataSetChanged();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							stopLoad();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissLoading();
						if (getActivity() != null)
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
									.show();
						// Failures end the pull-to-refresh state, as in the other two handlers.
						stopLoad();
						System.out.println("error:" + msg);
					}
				});

	}

}
