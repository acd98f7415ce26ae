/*
 * Base activity that registers every instance with ActivityManagerUtil on create and unregisters
 * it on destroy. During onCreate it calls processExtraData so subclasses can read their incoming
 * data. It also offers a short toast and one reusable non-cancelable loading dialog.
 */
package com.solrino.core.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.solrino.core.utils.ActivityManagerUtil;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * 所有界面的基类：登记到ActivityManagerUtil，提供提示和加载框。布局由子类（AndroidAnnotations）设置。
 */
public abstract class BaseActivity extends FragmentActivity {
	protected Context context;
	private SweetAlertDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// context is set before super.onCreate so it is already valid in any code that the
		// framework call triggers.
		context = this;
		super.onCreate(savedInstanceState);
		ActivityManagerUtil.getInstance().pushActivity(this);
		// Runs inside onCreate, after registration and before any code a subclass places after its
		// own super.onCreate call.
		processExtraData();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity leaves the registry, so it does not outlive
		// its window.
		cancelLoadingDialog();
		ActivityManagerUtil.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** 处理传入的数据 */
	protected abstract void processExtraData();

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showLoadingDialog() {
		if (loadingDialog == null) {
			// Built on first use and reused afterwards. setCancelable(false) keeps the back key
			// from closing it, so only cancelLoadingDialog or onDestroy does.
			loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");
			loadingDialog.setCancelable(false);
		}
		// Not shown again if already visible, which keeps repeated calls from stacking, and
		// skipped while the activity is finishing.
		if (!loadingDialog.isShowing() && !isFinishing())
			loadingDialog.show();
	}

	public void cancelLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
}
