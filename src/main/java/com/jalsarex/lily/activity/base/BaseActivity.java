/*
 * Shared base for screens that sit inside a common title-bar layout. onCreate registers the
 * activity with LMActivityManager, installs base_layout and wires the title, left and right
 * buttons. A subclass then passes its own layout to setContentLayout, which inserts it into the
 * container and runs the findViewById, initListener and initView hooks in that order. One
 * LoadingDialog is created lazily, reused across showLoading calls and dismissed in onDestroy.
 * Touch events go through a back-gesture detector only after setNeedBackGesture(true).
 */
package com.jalsarex.lily.activity.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.dialog.LoadingDialog;
import com.jalsarex.lily.listener.BackGestureListener;
import com.jalsarex.lily.manager.LMActivityManager;
import com.jalsarex.lily.utils.SystemUtils;

public abstract class BaseActivity extends FragmentActivity{

    protected TextView leftBtn;
    protected LinearLayout baseLayout = null;
    protected Button rightBtn = null;
    protected TextView titleTv = null;
    protected RelativeLayout titleLayout = null;
    protected Context mContext;

	protected LoadingDialog mLoadingDialog;
	protected GestureDetector mGestureDetector;
	
	/**
	 * Off by default; dispatchTouchEvent consults the detector only while this is true.
	 */
	protected boolean mNeedBackGesture = false;
	
	protected ImageView mImageback = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LMActivityManager.getAppManager().addActivity(this);
		// Must run before the setContentView below, because Android rejects window feature
		// requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.base_layout);

        titleTv = (TextView) findViewById(R.id.tv_title);
		titleLayout = (RelativeLayout)findViewById(R.id.title);
        rightBtn = (Button) findViewById(R.id.btn_right);
		SystemUtils.pressEffect(rightBtn);
        leftBtn = (TextView) findViewById(R.id.btn_left);
        baseLayout = (LinearLayout) findViewById(R.id.base_container);
        leftBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The left button closes this activity whatever its label says.
                finish();
            }
        });

		SystemUtils.pressEffect(leftBtn);
		
		// Starts as the activity's label; subclasses can replace it later through
		// setActivityTitle.
		titleTv.setText(getTitle());
		initGestureDetector();

		mImageback = (ImageView) findViewById(R.id.im_back);
	}
	
    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving its activity's
        // window.
        dismissLoading();
        mLoadingDialog = null;
        super.onDestroy();
    }
    
	public void doBack(View view){
		onBackPressed();
	}
	
	/**
	 * Needs onCreate to have run, since baseLayout is set there. The hooks run after the child
	 * view is attached, so a subclass's findViewById can find its views and initView can use them.
	 */
	protected void setContentLayout(int layoutResID) {
		View childrenView = getLayoutInflater().inflate(layoutResID, null);
		childrenView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
		baseLayout.addView(childrenView);
		findViewById();
		initListener();
		initView();
	}
	
	protected void setActivityTitle(CharSequence title) {
		if(title != null){
			titleTv.setText(title);
		}
	}
	
	protected void setActivityTitle(int title) {
		titleTv.setText(title);
	}

	protected void setImageBackShow(boolean isShow) {
		if(isShow){
			mImageback.setVisibility(View.VISIBLE);
		}else{
			mImageback.setVisibility(View.GONE);
		}
	}
	
	protected void setLeftButtonShow(boolean isShow) {
		// Only ever hides; passing true leaves visibility as it was, so a hidden button stays
		// hidden.
		if(!isShow){
			leftBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void setLeftButtonText(String text) {
		leftBtn.setText(text);
	}

	protected void setRightButtonShow(boolean isShow) {
		if(!isShow){
			rightBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void setRightButtonText(String text) {
		rightBtn.setText(text);
	}
	
	public void showLoading() {
		// The dialog is reused, so a cancel listener set by an earlier task overload stays
		// attached for later calls.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.show();
	}

	public void showLoading(boolean cancelable) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setCancelable(cancelable);
		mLoadingDialog.show();
	}

	public void showLoading(final AsyncTask<?, ?, ?> task) {
		showLoading();
		mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (task != null) {
					task.cancel(true);
				}
			}
		});
	}

	public void showLoading(final AsyncTask<?, ?, ?> task,
			final boolean finishAct) {
		showLoading();
		mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (task != null) {
					task.cancel(true);
					// finishAct applies only when a task was given; with a null task, cancelling
					// just closes the dialog.
					if (finishAct) {
						finish();
					}
				}
			}
		});
	}

	public boolean dismissLoading() {
		try {
			if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
				// Returns true only when a showing dialog was dismissed; any exception is printed
				// and reported as false.
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void toast(int textId) {
		Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
	}
	
	private void initGestureDetector() {
		// The null check keeps one detector per activity even if this is called again.
		if (mGestureDetector == null) {
			mGestureDetector = new GestureDetector(getApplicationContext(), new BackGestureListener(this));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mNeedBackGesture) {
			// If the detector consumes the event, super is skipped and child views never receive
			// it.
			return mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
		}
		else
		{
			return super.dispatchTouchEvent(ev);
		}
	}

	protected abstract void findViewById();

	protected abstract void initListener();
	
	protected abstract void initView();

	protected void setNeedBackGesture(boolean isNeed) {
		mNeedBackGesture = isNeed;
	}

    public void setRigthButtonClick(View.OnClickListener onClickListener) {
		this.rightBtn.setOnClickListener(onClickListener);
    }
}
