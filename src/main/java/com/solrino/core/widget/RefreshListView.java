/*
 * Wraps the pull-to-refresh list behind one listener interface: a pull from the top calls
 * onRefresh, and reaching the last item calls onLoad, but only after setLoadMore() has been
 * called. finishRefreshing ends the refresh animation and, on success, stamps the time into the
 * header label.
 */
package com.solrino.core.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新、滑到底部加载更多的列表。
 */
public class RefreshListView extends PullToRefreshListView {
	private PullToRefreshListener listener;

	public interface PullToRefreshListener {
		/** 下拉刷新 */
		void onRefresh();

		/** 滑到底部，加载更多 */
		void onLoad();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 0：不能下拉；1：下拉刷新 */
	public void setModel(int model) {
		// Only 1 enables pulling from the top; any other value, not just 0, disables it.
		setMode(model == 1 ? Mode.PULL_FROM_START : Mode.DISABLED);
	}

	public void setOnRefreshListener(PullToRefreshListener listener) {
		this.listener = listener;
		setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				RefreshListView.this.listener.onRefresh();
			}
		});
	}

	/** 滑到最后一行时回调onLoad */
	public void setLoadMore() {
		setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The null check lets setLoadMore run before any listener is set; until then the
				// end of the list is ignored.
				if (listener != null)
					listener.onLoad();
			}
		});
	}

	public ListView getListView() {
		return getRefreshableView();
	}

	/** 结束刷新；success为true时更新“上次更新”时间 */
	public void finishRefreshing(boolean success) {
		if (success)
			getLoadingLayoutProxy().setLastUpdatedLabel("上次更新：" + DateFormat.format("HH:mm", System.currentTimeMillis()));
		onRefreshComplete();
	}
}
