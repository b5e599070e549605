/*
 * Loads a contact list from the server and shows it in a list, where tapping an entry starts a
 * phone call to that entry's number. onCreate starts the request in initData and shows a loading
 * indicator. The success callback checks that Header.Status is "0", turns the Body array into
 * beans through parseAddressListBeanJson, and installs a new AddressListAdapter on the list view.
 * Empty, failed or malformed responses only produce a toast.
 */
package com.jalsarex.lily.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.base.BaseActivity;
import com.jalsarex.lily.activity.http.HttpFactroy;
import com.jalsarex.lily.activity.http.HttpLilyRequest;
import com.jalsarex.lily.adapter.AddressListAdapter;
import com.jalsarex.lily.bean.AddressListBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends BaseActivity {

	/**
	 * Holds the handle returned by HttpFactroy.HttpRequestFactroy; this class only assigns it.
	 */
	HttpLilyRequest request;
	private ListView addressListView;

	private AddressListAdapter adapter;
	/**
	 * Starts empty and is replaced wholesale by the parse result on success, which is null when no
	 * entry qualifies.
	 */
	private ArrayList<AddressListBean> list = new ArrayList<AddressListBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The request is started before setContentLayout, and its callback reads addressListView,
		// so findViewById must have assigned that field before the reply arrives.
		initData();
		setContentLayout(R.layout.activity_addresslist);
	}

	@Override
	protected void findViewById() {
		addressListView = (ListView) findViewById(R.id.addresslist_listview);

	}

	@Override
	protected void initListener() {
		addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item is read from the adapter rather than the list field, so the click gets
				// exactly the bean that row shows.
				AddressListBean bean=(AddressListBean) parent.getAdapter().getItem(position);
				String phoneString=bean.getPhone();
				// ACTION_CALL places the call directly instead of opening the dialer; a phone of
				// "12345" becomes the URI "tel:12345".
				Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneString));
				startActivity(intent);
			}
			
		});
	}

	private void initData() {
		showLoading();
		// 进行发送
		RequestParams params = new RequestParams();
		// The request JSON is the shared header object from HttpFactroy plus an empty "Body"
		// object, so this endpoint gets no parameters.
		JSONObject objectJson = HttpFactroy.addHeaderJsonObject();
		JSONObject param = new JSONObject();
		try {
			objectJson.put("Body", param);
		} catch (JSONException e1) {
			// A failed put is only printed, and the request is still sent.
			e1.printStackTrace();
		}
		String str = objectJson.toString();
		try {
			// If UTF-8 encoding fails, params carries no body entity, and the request is still
			// sent.
			StringEntity stringEntity = new StringEntity(str,
					"utf-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		request = HttpFactroy
				.HttpRequestFactroy(
						"http://api39.school-app.example/index.php?c=Common/SchoolList&t=1234514",
						params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// Dismissing first means every success path, including empty and
								// malformed replies, clears the loading indicator.
								dismissLoading();
								String result = responseInfo.result;
								// 进行解析
								if (TextUtils.isEmpty(result)) {
									Toast.makeText(
											AddressListActivity.this,
											"加载失败",
											Toast.LENGTH_SHORT).show();
								} else {
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										JSONObject header = jsonObject.getJSONObject("Header");
										String statusString =header.getString("Status");
										// Status is compared as a string; getString also turns a
										// numeric 0 into "0", so both forms count as success.
										if("0".equals(statusString)){
											JSONArray bodyJsonArray=jsonObject.getJSONArray("Body");
											//进行解析
											 list=parseAddressListBeanJson(bodyJsonArray);
											adapter = new AddressListAdapter(AddressListActivity.this,list);
									        addressListView.setAdapter(adapter);
										}else{
											Toast.makeText(
													AddressListActivity.this,
													"加载失败,请稍后再试",
													Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										// A malformed response is logged and shown as a failure;
										// loading was already dismissed above.
										e.printStackTrace();
										Toast.makeText(AddressListActivity.this, "加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
									} 
								
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								super.onFailure(error, msg);
								// The indicator is cleared on failure too, and the toast shows the
								// library's message.
								dismissLoading();
								// 加载失败 进行提示
								Toast.makeText(AddressListActivity.this,
										msg, Toast.LENGTH_SHORT).show();
							}

						});

	
	}
	@Override
	protected void initView() {
		setActivityTitle("通讯录");
		setRightButtonShow(false);
		setLeftButtonText("个人设置");
	}

	/**
	 * 解析 HttpResponseJson,生成ArrayList<AddressListBean> 的方法
	 * 
	 * @param bodyJSONArray
	 * @return 有效条目的列表,没有时为 null
	 * @throws JSONException
	 */
	public ArrayList<AddressListBean> parseAddressListBeanJson(
			JSONArray bodyJSONArray) throws JSONException {
		// Returns null rather than an empty list when the array is null, empty, or holds no valid
		// entry.
		ArrayList<AddressListBean> list = null;
		if (bodyJSONArray != null) {
			int length = bodyJSONArray.length();
			if (length > 0) {
				list = new ArrayList<AddressListBean>();
				for (int i = 0; i < length; i++) {
					// A non-object element makes getJSONObject throw, which aborts the whole parse
					// into onSuccess's catch block.
					JSONObject object=bodyJSONArray.getJSONObject(i);
					if(object!=null){
						AddressListBean bean=new AddressListBean();
						// getString throws when a key is missing, so one incomplete entry fails
						// the whole list. Entries with empty values are skipped instead.
						bean.setRegionname(object.getString("regionname"));
						bean.setPhone(object.getString("phone"));
						// For [{"regionname":"A","phone":"1"},{"regionname":"","phone":"2"}], only
						// the first entry becomes a bean.
						if(!TextUtils.isEmpty(bean.getRegionname())&&!TextUtils.isEmpty(bean.getPhone())){
							list.add(bean);
						}
					}

				}
				// Turns a list that filtered down to nothing into null, matching the other empty
				// cases.
				if (list.size() <= 0) {
					list = null;
				}
			}
		}
		return list;
	}
}
