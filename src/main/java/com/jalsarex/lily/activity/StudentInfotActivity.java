/*
 * Shows the logged-in user's profile as a list of label/value rows. onCreate reads the "entrance"
 * extra and then passes the layout to BaseActivity.setContentLayout. That call runs findViewById,
 * which binds an adapter to the shared list, and then initView, which reads entrance. On each
 * onResume the same list is emptied, every row is rebuilt from UserBean.getUserBean() in initData,
 * and the adapter is notified, so changes made on other screens show up on return. Rows with a key
 * also have the arrow flag set; the other rows are display only.
 */
package com.jalsarex.lily.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.base.BaseActivity;
import com.jalsarex.lily.adapter.StudentInfoAdapter;
import com.jalsarex.lily.bean.StudentInfoBean;
import com.jalsarex.lily.bean.UserBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StudentInfotActivity extends BaseActivity {
	private ListView studentListView;
	/**
	 * Shared with the adapter created in findViewById; onResume clears and refills it in place
	 * rather than assigning a new list.
	 */
	private ArrayList<StudentInfoBean> list = new ArrayList<StudentInfoBean>();
	
	private StudentInfoAdapter adapter;
	/**
	 * Stays 0 unless the starting intent carries an "entrance" int; initView chooses the left
	 * button's label from it.
	 */
	int entrance;
	
	UserBean userBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be read before setContentLayout, because that call runs initView, which branches on
		// entrance.
		entrance = getIntent().getIntExtra("entrance", 0);
		
		setContentLayout(R.layout.activity_studentinfo);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Without this clear, each resume would append a second full set of rows after the
		// existing ones.
		list.clear();
		initData();
		// adapter is non-null here because onCreate, which runs before onResume, created it
		// through setContentLayout.
		adapter.notifyDataSetChanged();
	}
	
	private void initData() {
		// Fetched again on every rebuild, so the rows show the user bean as it stands at resume
		// time.
		userBean = UserBean.getUserBean();	
		
		StudentInfoBean nameBean = new StudentInfoBean();
		nameBean.setItem("姓名");
		nameBean.setValue(userBean.getCnname());
		nameBean.setShowArro(false);
		list.add(nameBean);
		
		StudentInfoBean loginNameBean = new StudentInfoBean();
		loginNameBean.setItem("登录名");
		loginNameBean.setValue(userBean.getUsername());
		loginNameBean.setShowArro(false);
		list.add(loginNameBean);
		
		StudentInfoBean genderBean = new StudentInfoBean();
		genderBean.setItem("性别");
		// Calling equals on the literal tolerates a null gender; "1" and "0" map to the two
		// labels, and any other value leaves the row without a value.
		if("1".equals(userBean.getGender())){
			genderBean.setValue("女");
		}else if("0".equals(userBean.getGender())){
			genderBean.setValue("男");
		}
		genderBean.setShowArro(false);
		list.add(genderBean);
		
		StudentInfoBean enameBean = new StudentInfoBean();
		enameBean.setItem("英文名");
		enameBean.setValue(userBean.getEnname());
		enameBean.setShowArro(false);
		list.add(enameBean);
		
		StudentInfoBean birthdayBean = new StudentInfoBean();
		birthdayBean.setItem("生日");
		birthdayBean.setValue(userBean.getBday());
		birthdayBean.setShowArro(false);
		list.add(birthdayBean);
		
		StudentInfoBean constellationBean = new StudentInfoBean();
		constellationBean.setItem("星座");
		String birthdayString = userBean.getBday();
		// Expects a yyyy-MM-dd birthday. For example, "2005-03-21" gives month 3 and day 21. A
		// shorter date or month 0 (an unset "0000-00-00") leaves the row without a value.
		if(!TextUtils.isEmpty(birthdayString)&&birthdayString.contains("-")){
			String[] birth = birthdayString.split("-");
			if(birth.length > 2&&!TextUtils.isEmpty(birth[1])&&!TextUtils.isEmpty(birth[2])){
				// parseInt throws NumberFormatException if either part is not purely numeric.
				int month = Integer.parseInt(birth[1]);
				int day = Integer.parseInt(birth[2]);
				// This range check keeps getConstellation from indexing its edge-day table at
				// month - 1 outside 0..11; day is not range-checked.
				if(month >= 1 && month <= 12){
					String constellation = getConstellation(month, day);
					constellationBean.setValue(constellation);
				}
			}	
		}
		constellationBean.setShowArro(false);
		list.add(constellationBean);
		
		StudentInfoBean locationBean = new StudentInfoBean();
		locationBean.setItem("所在地");
		String locationString = userBean.getProvince()+" "+userBean.getArea();
		locationBean.setValue(locationString);
		locationBean.setShowArro(false);
		list.add(locationBean);
		
		StudentInfoBean bloodTypeBean = new StudentInfoBean();
		// Each keyed row is shown with the arrow, and its key string matches the name of the
		// UserBean getter it reads.
		bloodTypeBean.setKey("blood_type");
		bloodTypeBean.setItem("血型");
		bloodTypeBean.setValue(userBean.getBlood_type());
		bloodTypeBean.setShowArro(true);
		list.add(bloodTypeBean);
		
		StudentInfoBean introductionBean = new StudentInfoBean();
		introductionBean.setKey("introduction");
		introductionBean.setItem("简介");
		introductionBean.setValue(userBean.getIntroduction());
		introductionBean.setShowArro(true);
		list.add(introductionBean);
		
		StudentInfoBean registerDateBean = new StudentInfoBean();
		registerDateBean.setItem("注册时间");
		// regDate expects a count of milliseconds as text; an empty value skips the call and
		// leaves the row without a value.
		if(!TextUtils.isEmpty(userBean.getRegdate())){
			String registerDate = regDate(userBean.getRegdate());
			if(!TextUtils.isEmpty(registerDate))
				registerDateBean.setValue(registerDate);
		}
		registerDateBean.setShowArro(false);
		list.add(registerDateBean);
		
		StudentInfoBean serialBean = new StudentInfoBean();
		serialBean.setItem("学籍号");
		serialBean.setValue(userBean.getSerial());
		serialBean.setShowArro(false);
		list.add(serialBean);
		
		StudentInfoBean campusBean = new StudentInfoBean();
		campusBean.setItem("所在校区");
		campusBean.setValue(userBean.getRegionname());
		campusBean.setShowArro(false);
		list.add(campusBean);
		
		StudentInfoBean classBean = new StudentInfoBean();
		classBean.setItem("所属班级");
		classBean.setValue(userBean.getClassname());
		classBean.setShowArro(false);
		list.add(classBean);
		
		StudentInfoBean presidentNameBean = new StudentInfoBean();
		presidentNameBean.setItem("校长姓名");
		presidentNameBean.setValue(userBean.getPrincipal());
		presidentNameBean.setShowArro(false);
		list.add(presidentNameBean);
			
		StudentInfoBean teacherBean = new StudentInfoBean();
		teacherBean.setItem("班主任");
		teacherBean.setValue(userBean.getTeachername());
		teacherBean.setShowArro(false);
		list.add(teacherBean);
		
		StudentInfoBean schoolPhoneBean = new StudentInfoBean();
		schoolPhoneBean.setItem("校区电话");
		schoolPhoneBean.setValue(userBean.getRegiontel());
		schoolPhoneBean.setShowArro(false);
		list.add(schoolPhoneBean);
		
		StudentInfoBean classTimeBean = new StudentInfoBean();
		classTimeBean.setItem("上课时间");
		classTimeBean.setValue(userBean.getClasstime());
		classTimeBean.setShowArro(false);
		list.add(classTimeBean);

		StudentInfoBean fatherNameBean = new StudentInfoBean();
		fatherNameBean.setKey("father");
		fatherNameBean.setItem("父亲姓名");
		fatherNameBean.setValue(userBean.getFather());
		fatherNameBean.setShowArro(true);
		list.add(fatherNameBean);
		
		StudentInfoBean fatherWorkBean = new StudentInfoBean();
		fatherWorkBean.setKey("fworkplace");
		fatherWorkBean.setItem("工作单位");
		fatherWorkBean.setValue(userBean.getFworkplace());
		fatherWorkBean.setShowArro(true);
		list.add(fatherWorkBean);
		
		StudentInfoBean fatherPhoneBean = new StudentInfoBean();
		fatherPhoneBean.setKey("fworkphone");
		fatherPhoneBean.setItem("联系电话");
		fatherPhoneBean.setValue(userBean.getFworkphone());
		fatherPhoneBean.setShowArro(true);
		list.add(fatherPhoneBean);
		
		StudentInfoBean matherNameBean = new StudentInfoBean();
		matherNameBean.setKey("mather");
		matherNameBean.setItem("母亲姓名");
		matherNameBean.setValue(userBean.getMather());
		matherNameBean.setShowArro(true);
		list.add(matherNameBean);
		
		StudentInfoBean matherWorkBean = new StudentInfoBean();
		matherWorkBean.setKey("mworkplace");
		matherWorkBean.setItem("工作单位");
		matherWorkBean.setValue(userBean.getMworkplace());
		matherWorkBean.setShowArro(true);
		list.add(matherWorkBean);
		
		StudentInfoBean matherPhoneBean = new StudentInfoBean();
		matherPhoneBean.setKey("mworkphone");
		matherPhoneBean.setItem("联系电话");
		matherPhoneBean.setValue(userBean.getMworkphone());
		matherPhoneBean.setShowArro(true);
		list.add(matherPhoneBean);
	}

	@Override
	protected void findViewById() {
		// Overrides the base class's no-argument hook, not Activity.findViewById(int);
		// setContentLayout calls it after the child layout is attached.
		studentListView = (ListView) findViewById(R.id.studentinfo_listview);
		
		adapter = new StudentInfoAdapter(this, list);
		studentListView.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		
	}
	
	@Override
	protected void initView() {
		setActivityTitle("学员资料");
		setRightButtonShow(false);
		// entrance 0, which is also the default when the extra is missing, gets one back label,
		// and any other value gets the other.
		if(entrance==0){
			setLeftButtonText("个人设置");
		}else{
			setLeftButtonText("社交");
		}
	}
	
	/**
	 * Maps a month from 1 to 12 and a day to a sign name. constellationEdgeDay[m-1] is the last
	 * day of month m that still belongs to the previous sign, so those days step back one index.
	 * Month 3, day 21: the edge is 21, 21 <= 21, so the index is 2. Month 3, day 22 gives index 3.
	 * Month 12, day 25 exceeds 22 and gives index 12, which repeats the first entry so the year
	 * wraps. For months 1 to 12 the index is never negative.
	 */
	public String getConstellation(int month, int day) {
		String[] constellationArr = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
				"狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
		int[] constellationEdgeDay = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23,
				22 };
		if (day <= constellationEdgeDay[month - 1]) {
			month = month - 1;
		}
		if (month >= 0) {
			return constellationArr[month];
		}
		return constellationArr[11];
	}
	
	/**
	 * Parses s as milliseconds since the epoch and formats it as yyyy-MM-dd in the device's
	 * default time zone; non-numeric text throws NumberFormatException.
	 */
	public String regDate(String s){
		long millis = Long.parseLong(s);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");   
		return sdf.format(new Date(millis));
	}
	
}
