/*
 * Base fragment with a toast, a loading dialog and an empty back-key hook. Its helpers do nothing
 * while the fragment has no activity, and the dialog is dismissed when the fragment's view is
 * destroyed.
 */
package com.solrino.core.base;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * 所有Fragment的基类：提示、加载框，以及可由子类重写的返回键处理。
 */
public class BaseFragment extends Fragment {
	private SweetAlertDialog loadingDialog;

	/** 返回键，子类按需重写 */
	public void onBackPressed() {
	}

	public void showShortToast(String text) {
		if (getActivity() != null)
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void showLoadingDialog() {
		// With no attached activity there is no window to show a dialog on, so the call returns
		// without creating one.
		if (getActivity() == null)
			return;
		if (loadingDialog == null) {
			// The dialog is created with the activity attached at the first call and reused for
			// later calls.
			loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");
			loadingDialog.setCancelable(false);
		}
		if (!loadingDialog.isShowing())
			loadingDialog.show();
	}

	public void cancelLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	@Override
	public void onDestroyView() {
		// Dismissing here keeps a visible loading dialog from staying up after the fragment's view
		// is gone.
		cancelLoadingDialog();
		super.onDestroyView();
	}
}
