/*
 * A TabActivity that hosts three activities as tabs: the local cached files, the local school
 * papers and JusHaveLookActivity, tagged "0", "1" and "2". The bottom RadioGroup selects among
 * them through onCheckedChanged, which maps each radio id to a tab tag. Checking the file radio
 * during setup opens the first tab.
 */
package com.jalsarex.lily.activity.localfile;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.JusHaveLookActivity;

/**
 * 离线主页：本地缓存文件、本地校报、随便看看 三个标签页，由底部radio切换
 */
@SuppressWarnings("deprecation")
public class OfflineMainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	
	/** tabHost */
	private TabHost tabHost;
	/** 下面的radio */
	private RadioGroup radioderGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView; Android rejects window features requested after
		// the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_offline_main);
		initView();
	}

	
	/**
	 * @Description: 初始化view
	 */
	private void initView() {
		tabHost = getTabHost();
		// The tags "0", "1" and "2" must match the strings used in onCheckedChanged, or
		// setCurrentTabByTag will not find the tab.
		@SuppressWarnings("static-access")
		TabHost.TabSpec spec1 = tabHost.newTabSpec("0").setIndicator("0")
				.setContent(new Intent(this, LocalCacheFileActivity.class));
		tabHost.addTab(spec1);
		TabHost.TabSpec spec2 = tabHost.newTabSpec("1").setIndicator("1")
				.setContent(new Intent(this, LocalPaperActivity.class));
		tabHost.addTab(spec2);
		TabHost.TabSpec spec3 = tabHost.newTabSpec("2").setIndicator("2")
				.setContent(new Intent(this, JusHaveLookActivity.class));
		tabHost.addTab(spec3);
		radioderGroup = (RadioGroup) findViewById(R.id.offline_main_radio);
		// The listener is registered before check, so the initial check fires onCheckedChanged and
		// selects tab "0".
		radioderGroup.setOnCheckedChangeListener(this);
		radioderGroup.check(R.id.tab_offline_file);
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_offline_file:
			tabHost.setCurrentTabByTag("0");
			break;
		case R.id.tab_offline_paper:
			tabHost.setCurrentTabByTag("1");
			break;
		case R.id.tab_offline_just_see:
			tabHost.setCurrentTabByTag("2");
			break;
		// Any other radio id leaves the current tab unchanged.
		default:
			break;
		}
	}
}
