/*
 * Keeps one inflated list row and caches its child views by id, so binding a recycled row skips
 * repeated findViewById calls. get creates a holder for a new row or recovers it from a recycled
 * row's tag. Each setter looks up its view through getView and returns the holder, so calls can be
 * chained.
 */
package com.solrino.core.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrino.core.utils.UniversalimageloaderUtil;

/**
 * 列表行的控件缓存，设置方法返回自身以便链式调用。
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// Storing the holder in the row's tag is what lets get recover it when the list hands the
		// row back as convertView.
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null)
			return new ViewHolder(context, parent, layoutId);
		// convertView must be a row built by this class, because its tag is cast straight back to
		// ViewHolder.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		// Each id is searched once and then served from the cache. An id that is not found caches
		// null, so it is searched again on every call.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	/**
	 * The view under viewId must be a TextView, or the cast fails.
	 */
	public ViewHolder setText(int viewId, CharSequence text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	/** 加载网络图片，加载中、地址为空或失败时显示defaultRes */
	public ViewHolder displayImage(int viewId, String url, int defaultRes) {
		UniversalimageloaderUtil.displayImage(url, (ImageView) getView(viewId), defaultRes);
		return this;
	}

	public ViewHolder setVisibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
		return this;
	}

	public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}
}
