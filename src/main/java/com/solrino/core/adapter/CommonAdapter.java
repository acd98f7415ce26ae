/*
 * Base list adapter that serves rows from the caller's own list and leaves row binding to
 * subclasses through convert. getView gets a ViewHolder, which inflates a new row or reuses a
 * recycled one, then binds the item. It can fade in newly inflated rows. The caller edits the list
 * and calls notifyDataSetChanged.
 */
package com.solrino.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：持有调用者的列表（同一实例），每行由convert绑定。getItemId返回行位置。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context context;
	private final List<T> mDatas;
	private final int mLayoutId;
	/** 新建的行淡入显示 */
	private final boolean mIsLoadFirstAnim;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		this(context, datas, layoutId, false);
	}

	public CommonAdapter(Context context, List<T> datas, int layoutId, boolean isLoadFirstAnim) {
		this.context = context;
		this.mDatas = datas;
		this.mLayoutId = layoutId;
		this.mIsLoadFirstAnim = isLoadFirstAnim;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView makes ViewHolder inflate mLayoutId. Otherwise the holder stored in
		// the recycled row's tag is reused.
		ViewHolder holder = ViewHolder.get(context, convertView, parent, mLayoutId);
		convert(holder, getItem(position));
		// Only freshly inflated rows fade in, from alpha 0 to 1 over 300 ms. Recycled rows show at
		// once.
		if (mIsLoadFirstAnim && convertView == null) {
			AlphaAnimation anim = new AlphaAnimation(0f, 1f);
			anim.setDuration(300);
			holder.getConvertView().startAnimation(anim);
		}
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T t);
}
