/*
 * Shows one of four record lists in a pull-to-refresh list, picked by the integer argument "id"
 * copied into statusId. For 1, 2 and 3 a task posts a JSON request (a header from HttpFactroy plus
 * a Body holding the user id) to a per-tab URL. On success it parses the Body array into
 * RecordBean items, copies them into TestRecodeBean rows saved through RecodeDBDao, publishes them
 * on a static list of LilyApp, and hands them to the adapter. For 4 the list is rebuilt from
 * database rows marked as downloaded. The field recordAlongWithTheHallBeans is shared by the three
 * network loaders and by parseListBeanJson.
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
import com.jalsarex.lily.activity.db.RecodeDBDao;
import com.jalsarex.lily.activity.db.TestRecodeBean;
import com.jalsarex.lily.activity.dialog.LoadingDialog;
import com.jalsarex.lily.activity.http.HttpConstant;
import com.jalsarex.lily.activity.http.HttpFactroy;
import com.jalsarex.lily.activity.http.HttpLilyRequest;
import com.jalsarex.lily.adapter.RecordListAdapter;
import com.jalsarex.lily.bean.RecordBean;
import com.jalsarex.lily.bean.ReturnHomeworkListBean;
import com.jalsarex.lily.bean.UserBean;
import com.jalsarex.lily.manager.LilyApp;
import com.jalsarex.lily.utils.sharePre.ConfigUtils;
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

public class RecordListFragment extends Fragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Status value written into every RecordBean that readyDownloadList builds from a database
     * row.
     */
    public static  final  int RESH_LIST  =5 ;
    public int statusId;// =1 陪你上大厅 ; =2 标准课 ; =3 我的作业 ; =4 已下载 ;
    /**
     * Handle of the latest HTTP request; each network loader overwrites it with its own request.
     */
    private HttpLilyRequest listRequest;
    /**
     * Holds the most recent parse result. parseListBeanJson and each success callback reassign it,
     * and it becomes null when a response carries no records; the callbacks test for that null to
     * show the no-record text.
     */
    private ArrayList<RecordBean> recordAlongWithTheHallBeans = new ArrayList<>();
    private XListView lvWorksheet;
    private TextView emptyView;
    protected LoadingDialog mLoadingDialog;
    private RecordListAdapter recordListAdapter;
    /**
     * Taken once when the fragment object is built, so every request made by this instance reads
     * ids from that same bean.
     */
    private UserBean userBean = UserBean.getUserBean();
    public boolean isclick = true;
    /**
     * Created in onCreateView and used by saveData and by the download query.
     */
    RecodeDBDao dao;
    /**
     * Rows built by initData from the latest parse; saveData walks this list, so initData must run
     * first.
     */
    ArrayList<TestRecodeBean> list;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // With no arguments statusId is 0. In initWorksheetListTask, 0 or any value outside 1 to 4
        // matches no case, so no list is loaded.
        statusId = bundle != null ? bundle.getInt("id", 0) : 0;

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


        // The dao must exist before initWorksheetListTask runs, because case 4 queries it and the
        // network paths save through it.
        dao = new RecodeDBDao(LilyApp.getContext());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.homework_list, null);
            // Order matters: views are found before listeners attach, and initView creates the
            // adapter before any load starts, since every callback and stopLoad call
            // recordListAdapter.
            findViewById(view);
            initListener();
            initView();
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

    @Override
    public void onResume() {
        super.onResume();
        // The downloads tab rereads the database on each resume, so entries whose download state
        // changed elsewhere show up. The other tabs only redraw their current rows.
        if(statusId == 4){
        readyDownloadList();
        }
        recordListAdapter.notifyDataSetChanged();
    }

    private void initView() {
        lvWorksheet.setPullRefreshEnable(true);
        // The adapter starts with an empty list, so the list stays blank until a loader calls
        // setList.
        List<RecordBean> list = new ArrayList<>();
        recordListAdapter = new RecordListAdapter(list, getActivity());
        lvWorksheet.setAdapter(recordListAdapter);

    }

    private void stopLoad() {

        // A null list counts as empty, because the callbacks pass null to setList when nothing was
        // parsed. Only the text is changed here, not the view's visibility.
        if (recordListAdapter.getList() == null || recordListAdapter.getList().size() < 1) {
            emptyView.setText("暂时没有数据，请刷新重试！");
        }
        // Both header and footer states are reset, whichever gesture started the load.
        lvWorksheet.stopRefresh();
        lvWorksheet.stopLoadMore();
        lvWorksheet.setRefreshTime(LilyApp.getCurrentTime());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        // The empty view is hidden first; onPreExecute shows it again with the loading text once
        // the reload task starts.
        emptyView.setVisibility(View.GONE);
        // Rows are cleared before the reload so old records do not stay on screen while the new
        // request is pending.
        if (!recordListAdapter.isEmpty()) {
            recordListAdapter.clearList();
            recordListAdapter.notifyDataSetChanged();
        }
        initWorksheetListTask();
    }

    @Override
    public void onLoadMore() {

    }

    private void initWorksheetListTask() {
        new AsyncTask<Void, Void, ReturnHomeworkListBean>() {
            @Override
            protected void onPreExecute() {

                // onPreExecute runs on the main thread before doInBackground, so the loading text
                // is visible while the request is set up.
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("正在加载...");
            }

            @Override
            protected ReturnHomeworkListBean doInBackground(Void... params) {
                try {
                    // The switch only starts the work. Cases 1 to 3 hand a request and its
                    // callback to HttpFactroy, and the list arrives later in onSuccess; case 4
                    // starts a second task.
                    switch (statusId){
                        case 1:
                            readyAlongWithTheHallList();
                            break;
                        case 2:
                            readyStandardList();
                            break;
                        case 3:
                            readyHomeworkList();
                            break;
                        case 4:
                            readyDownloadList();
                            break;
                    }


                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The result is a fresh empty bean and onPostExecute does nothing with it; the
                // data reaches the screen through the callbacks instead.
                return new ReturnHomeworkListBean();
            }

            @Override
            protected void onPostExecute(ReturnHomeworkListBean result) {
            }
        }.execute();

    }

    /**
     * The dialog is created once and reused; cancelable is applied again on each call.
     */
    public void showLoading(boolean cancelable) {
        if (mLoadingDialog == null){
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.show();
    }

    /**
     * Returns true only when a dialog was showing and got dismissed. The callbacks call it on
     * every response whether or not a dialog was shown.
     */
    public boolean dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            return true;
        } else {
            return false;
        }
    }

    private void readyAlongWithTheHallList() throws UnsupportedEncodingException, JSONException {
        RequestParams params = new RequestParams();
        JSONObject obj = HttpFactroy.addHeaderJsonObject();
        JSONObject body = new JSONObject();
        // Falls back to the uid stored by ConfigUtils when the user bean has none. Only this tab
        // sends a Uid; the other two send only Id.
        body.put("Uid", userBean.getUid()==null?ConfigUtils.getUID(getActivity()):userBean.getUid());
        body.put("Id", userBean.getId());
        obj.put("Body", body);
        String req = obj.toString();
        params.setBodyEntity(new StringEntity(req, "utf-8"));
        listRequest = HttpFactroy.HttpRequestFactroy(HttpConstant.URL_LESSONMP3LIST, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLoading();
                String result = responseInfo.result;
                // An empty response body only shows a toast. The getActivity() check skips the
                // toast when the fragment is no longer attached.
                if (TextUtils.isEmpty(result)) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Log.e("Record", jsonObject.toString());
                        // Status "0" is the only success case. Any other status leaves the list
                        // and the field unchanged and falls through to the null check below.
                        if ("0".equals(jsonObject.getJSONObject("Header").getString("Status"))) {
                            emptyView.setVisibility(View.GONE);
                            JSONArray bodyJsonArray = jsonObject.getJSONArray("Body");
                            // parseListBeanJson returns null when the array is null or empty.
                            // initData then builds an empty row list, so saveData stores nothing.
                            recordAlongWithTheHallBeans = parseListBeanJson(bodyJsonArray);
                            initData(recordAlongWithTheHallBeans);//初始化要存入数据库的数据
                            // Publishes the parsed list on a static field of LilyApp so code
                            // outside this fragment can read it.
                            LilyApp.LESSONList = recordAlongWithTheHallBeans;
                            saveData();//保存到数据库
                            recordListAdapter.setList(recordAlongWithTheHallBeans);
                            recordListAdapter.notifyDataSetChanged();


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
                    }
                    // The field is null only when the parse found no records. A non-"0" status or
                    // a JSON error keeps whatever it held before, which starts as an empty list.
                    if (recordAlongWithTheHallBeans == null) {
                        recordListAdapter.setList(null);
                        recordListAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("当前无录音喔");
                    }

                    stopLoad();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                dismissLoading();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                System.out.println("error:" + msg);
                stopLoad();
            }
        });
    }

    /**
     * Same flow as readyAlongWithTheHallList, but the body carries only Id, the URL is
     * URL_TAPEMP3LIST and the result goes to LilyApp.STADNDARDList.
     */
    private void readyStandardList() throws UnsupportedEncodingException, JSONException {
        RequestParams params = new RequestParams();
        JSONObject obj = HttpFactroy.addHeaderJsonObject();
        JSONObject body = new JSONObject();
        body.put("Id", userBean.getId());
        obj.put("Body", body);
        String req = obj.toString();
        params.setBodyEntity(new StringEntity(req, "utf-8"));
        listRequest = HttpFactroy.HttpRequestFactroy(HttpConstant.URL_TAPEMP3LIST, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLoading();
                String result = responseInfo.result;
                if (TextUtils.isEmpty(result)) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        if ("0".equals(jsonObject.getJSONObject("Header").getString("Status"))) {
                            emptyView.setVisibility(View.GONE);
                            JSONArray bodyJsonArray = jsonObject.getJSONArray("Body");
                            recordAlongWithTheHallBeans= parseListBeanJson(bodyJsonArray);
                            initData(recordAlongWithTheHallBeans);//初始化要存入数据库的数据
                            LilyApp.STADNDARDList=recordAlongWithTheHallBeans;
                            saveData();//保存到数据库
                            recordListAdapter.setList(recordAlongWithTheHallBeans);
                            recordListAdapter.notifyDataSetChanged();


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
                    }
                    if (recordAlongWithTheHallBeans == null) {
                        recordListAdapter.setList(null);
                        recordListAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("当前无录音喔");
                    }
                    stopLoad();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                dismissLoading();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                System.out.println("error:" + msg);
                stopLoad();
            }
        });
    }

    /**
     * Same flow again with URL_RECORDMP3LIST, an Id-only body and LilyApp.HOMEWORKList as the
     * published copy.
     */
    private void readyHomeworkList() throws UnsupportedEncodingException, JSONException {
        RequestParams params = new RequestParams();
        JSONObject obj = HttpFactroy.addHeaderJsonObject();
        JSONObject body = new JSONObject();
        body.put("Id", userBean.getId());
        obj.put("Body", body);
        String req = obj.toString();
        params.setBodyEntity(new StringEntity(req, "utf-8"));
        listRequest = HttpFactroy.HttpRequestFactroy(HttpConstant.URL_RECORDMP3LIST, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLoading();
                String result = responseInfo.result;
                if (TextUtils.isEmpty(result)) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        if ("0".equals(jsonObject.getJSONObject("Header").getString("Status"))) {
                            emptyView.setVisibility(View.GONE);
                            JSONArray bodyJsonArray = jsonObject.getJSONArray("Body");
                            recordAlongWithTheHallBeans = parseListBeanJson(bodyJsonArray);
                            initData(recordAlongWithTheHallBeans);//初始化要存入数据库的数据
                            LilyApp.HOMEWORKList=recordAlongWithTheHallBeans;
                            saveData();//保存到数据库
                            recordListAdapter.setList(recordAlongWithTheHallBeans);
                            recordListAdapter.notifyDataSetChanged();


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
                    }
                    if (recordAlongWithTheHallBeans == null) {
                        recordListAdapter.setList(null);
                        recordListAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("当前无录音喔");
                    }

                    stopLoad();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                dismissLoading();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                System.out.println("error:" + msg);
                stopLoad();
            }
        });
    }

 /**
  * The database query runs in doInBackground, and the RecordBean list is built and shown in
  * onPostExecute on the main thread.
  */
 public void readyDownloadList(){
     new AsyncTask<Void, Void, List<TestRecodeBean>>(){
         @Override
         protected List<TestRecodeBean> doInBackground(Void... params) {
             // The loop in onPostExecute calls size() on this result directly, so it relies on the
             // dao returning a list rather than null.
             return dao.queryItemByDownload();
         }

         @Override
         protected void onPostExecute(List<TestRecodeBean> testRecodeBeans) {
             ArrayList<RecordBean> recordDownloadBeans = new ArrayList<RecordBean>();
             for (int i=0;i<testRecodeBeans.size();i++){
                 RecordBean bean = new RecordBean();
                 bean.setId(testRecodeBeans.get(i).getItemId());
                 bean.setTimelen(testRecodeBeans.get(i).getTimelen());
                 bean.setCdt(testRecodeBeans.get(i).getTime());
                 bean.setUrl(testRecodeBeans.get(i).getUrl());
                 bean.setFileUrl(testRecodeBeans.get(i).getFileUrl());
                 bean.setTitle(testRecodeBeans.get(i).getTitle());
                 bean.setDownloadedPercent(testRecodeBeans.get(i).getDownloadedPercent());
                 // Every downloaded entry gets filetype "3" and status RESH_LIST, whatever the
                 // stored row held.
                 bean.setFiletype("3");
                 bean.setDownload(testRecodeBeans.get(i).getDownload());
                 bean.setStatus(RESH_LIST);
                 recordDownloadBeans.add(bean);
             }
             // LilyApp.DOWNLOADList receives the same list object that the adapter is given.
             LilyApp.DOWNLOADList = recordDownloadBeans;
             recordListAdapter.setList(recordDownloadBeans);
             recordListAdapter.notifyDataSetChanged();
             emptyView.setVisibility(View.GONE);
             // With no downloaded rows the adapter is set to null, matching the network paths, so
             // stopLoad treats the list as empty.
             if (recordDownloadBeans.size()==0) {
                 recordListAdapter.setList(null);
                 recordListAdapter.notifyDataSetChanged();
                 emptyView.setVisibility(View.VISIBLE);
                 emptyView.setText("当前无下载录音喔");
             }

             stopLoad();
         }

     }.execute();

 }
    /**
     * 解析json
     */
    public ArrayList<RecordBean> parseListBeanJson(JSONArray json) throws JSONException {
        // Returns null for a null or empty array. Each element needs all eight string keys; a
        // missing key throws JSONException from getString, and the caller catches it.
        if (json != null) {
            int size = json.length();
            if (size > 0) {
                // A new list each time, so a second fetch does not add to the records of the first.
                recordAlongWithTheHallBeans = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    // Elements are read by index in array order, so the displayed order follows
                    // the server's order.
                    JSONObject data = json.getJSONObject(i);
                    if (data != null) {
                        RecordBean r = new RecordBean();
                        r.setTitle(data.getString("title"));//录音标题
                        r.setCdt(data.getString("cdt"));//录音创建的时间  也作为录音的时间
                        r.setId(data.getString("id"));//录音id
                        r.setUid(data.getString("uid"));//用户id
                        r.setFiletype(data.getString("filetype"));//文件类型
                        r.setTimelen(data.getString("timelen"));
                        r.setUrl(data.getString("url"));//录音url
                        r.setFileid(data.getString("fileid"));//fileid
                        recordAlongWithTheHallBeans.add(r);
                    }
                }
                if (recordAlongWithTheHallBeans.size() > 0) {
                    return recordAlongWithTheHallBeans;
                }
            }
        }
        return null;
    }

    private void initData(ArrayList<RecordBean> recordBeans) {
        // The row list is rebuilt on every call, so saveData only sees the latest response.
        list = new ArrayList<>();
        if (recordBeans != null) {
            for (int i = 0; i < recordBeans.size(); i++) {
                TestRecodeBean testRecodeBean = new TestRecodeBean();
                testRecodeBean.setItemId(recordBeans.get(i).getId());//录音id
                testRecodeBean.setTitle(recordBeans.get(i).getTitle());//录音标题
                testRecodeBean.setTime(recordBeans.get(i).getCdt());//cdt也是用于显示录音的时间
                testRecodeBean.setTimelen(recordBeans.get(i).getTimelen());//录音时间长度
                testRecodeBean.setUrl(recordBeans.get(i).getUrl());//录音的url

                // Maps the server filetype to a stored type: "0" gives 0 and "2" gives 2; any
                // other value, for example "5", gives 1.
                if (recordBeans.get(i).getFiletype().equals("0")) {
                    testRecodeBean.setType(0);//录音的类型 0 ：作业
                } else if (recordBeans.get(i).getFiletype().equals("2")) {
                    testRecodeBean.setType(2);// 2 跟读
                } else {
                    testRecodeBean.setType(1);//其他的都设置为陪你上大厅的

                }
                // The download flag is copied from the RecordBean as it stands after parsing.
                if (recordBeans.get(i).isDownload()) {
                    testRecodeBean.setDownload(true);
                } else {
                    testRecodeBean.setDownload(false);
                }
                list.add(testRecodeBean);
            }
        }
    }

    /**
     * Walks the list built by initData; each itemId is looked up before a row is saved or updated.
     */
    private void saveData() {
        for (int i = 0; i < list.size(); i++) {
            // 已存过的录音不再存: 自增id的新bean每次都会插入一行
            if (dao.queryDetailByDownload(list.get(i).getItemId()).isEmpty()) {
                dao.saveOrUpdate(list.get(i));
            }
        }
    }

}
