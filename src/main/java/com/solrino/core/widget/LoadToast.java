/*
 * Shows a rounded spinner-and-text overlay at the top of an Activity's content frame, then swaps
 * the spinner for a result text and removes the overlay. The view is built on the first show() and
 * reused, and setters store values that show() reapplies. success, error and dismiss set finish,
 * and show() clears it. Removal always goes through the one remove task, which runs 800 ms after a
 * result or at once on dismiss.
 */
package com.solrino.core.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加在Activity内容上面的小进度提示；context不是Activity时什么都不显示
 */
public class LoadToast {
	private Context context;
	private String text = "";
	private int translationY;
	private LinearLayout view;
	private ProgressBar progressBar;
	private TextView textView;
	private boolean finish;

	public LoadToast(Context context) {
		this.context = context;
	}

	public LoadToast setText(String text) {
		this.text = text;
		if (textView != null)
			textView.setText(text);
		return this;
	}

	public LoadToast setTranslationY(int translationY) {
		this.translationY = translationY;
		if (view != null)
			view.setTranslationY(translationY);
		return this;
	}

	public void show() {
		finish = false;
		// finish has already been reset, so isFinish reports false even though nothing appears.
		if (!(context instanceof Activity))
			return;
		View content = ((Activity) context).findViewById(android.R.id.content);
		if (!(content instanceof ViewGroup))
			return;
		if (view == null) {
			// Eight density-independent pixels; at density 2.0 pad is 16 px, which gives 32 px of
			// side padding and 16 px above and below.
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			view = new LinearLayout(context);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setPadding(pad * 2, pad, pad * 2, pad);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(0xCC333333);
			bg.setCornerRadius(pad);
			view.setBackground(bg);
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			view.addView(progressBar);
			textView = new TextView(context);
			textView.setTextColor(Color.WHITE);
			textView.setPadding(pad, 0, 0, 0);
			view.addView(textView);
		}
		textView.setText(text);
		progressBar.setVisibility(View.VISIBLE);
		view.setTranslationY(translationY);
		// Cancels a removal still pending from an earlier result, so a quick re-show is not taken
		// away 800 ms later.
		view.removeCallbacks(remove);
		// Only attached when detached, so repeated show() calls never add the same view twice.
		if (view.getParent() == null) {
			((ViewGroup) content).addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		}
	}

	public void success() {
		finishWith("成功");
	}

	public void error() {
		finishWith("失败");
	}

	// 显示结果片刻后消失
	private void finishWith(String result) {
		finish = true;
		if (view == null)
			return;
		progressBar.setVisibility(View.GONE);
		textView.setText(result);
		view.postDelayed(remove, 800);
	}

	public void dismiss() {
		finish = true;
		if (view != null)
			remove.run();
	}

	public boolean isFinish() {
		return finish;
	}

	private Runnable remove = new Runnable() {
		@Override
		public void run() {
			if (view.getParent() != null)
				((ViewGroup) view.getParent()).removeView(view);
		}
	};
}
