/*
 * Paged list of the current user's fans, with pull-down refresh and pull-up loading. init and
 * pull-down request page 1, which replaces the rows, while pull-up requests currentPage+1 and
 * appends it. currentPage moves only inside a successful response that carries fans. Every call
 * reads the user id and open key from the WKModel singleton, and onAfter closes the refresh
 * indicator.
 */
package com.zalvitor.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrino.core.base.BaseActivity;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.adapter.UserAdapter;
import com.zalvitor.wk.domain.UserInfo;
import com.zalvitor.wk.domain.result.FanResult;
import com.zalvitor.wk.net.MyRequest;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mpfan)
public class MPFanActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Last page that loaded successfully; pages are numbered from 1.
	 */
	private int currentPage=1;
	private int perpage=20;

	@ViewById(R.id.tv_common_toptitle) TextView topTitleTView;
	@ViewById(R.id.tv_nodata) TextView nodataTView;
	@ViewById(R.id.lv_private_fan) PullToRefreshListView listLView;

	private List<UserInfo> list=new ArrayList<>();
	private UserAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void processExtraData() {

	}

	@AfterViews public void init(){
		topTitleTView.setText("粉丝");
		initListView();
		currentPage=1;
		fans(WKModel.getInstance().userId,currentPage,perpage,WKModel.getInstance().openKey);
	}

	private void initListView(){
		// BOTH enables pulling down and pulling up, which reach the two OnRefreshListener2
		// callbacks below.
		listLView.setMode(PullToRefreshBase.Mode.BOTH);
		listLView.setOnRefreshListener(this);
		adapter=new UserAdapter(this,list,R.layout.item_user);
		listLView.setAdapter(adapter);
		listLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(getApplication(), MPFriendDetailActivity_.class);
				// The row id, not the position, is used as the index into list.
				intent.putExtra("UserId", list.get((int) id).userid);
				startActivity(intent);
			}
		});
	}

	/**
	 * page is final because the callback reads it to decide between replacing and appending rows.
	 */
	private void fans(int userid,final int page,int perpage,String openKey){
		MyRequest.fans(userid, page, perpage, openKey, new ResultCallback<FanResult>() {
			@Override
			public void onFailed(Request request, Exception e) {
				L.e("http", "fans=" + e.getMessage());
			}

			@Override
			public void onSuccess(String string, FanResult response) {
				L.e("http", "fans=" + string);
				if(response.code==0){
					// A null fans list only shows a toast and leaves the rows and currentPage
					// unchanged.
					if(response.fans==null){
						showShortToast("还没有任何粉丝哦~");
					}else{
						// Page 1 replaces the rows and later pages append, e.g. after pages 1 and
						// 2 of 20 each, list holds 40 and currentPage is 2.
						if(page==1) list.clear();
						list.addAll(response.fans);
						currentPage=page;
						adapter.notifyDataSetChanged();
					}
				}
				// This runs after every success, even with a non-zero code, so the empty notice
				// reflects whatever rows remain.
				if (list.size()==0){
					nodataTView.setVisibility(View.VISIBLE);
				}else{
					nodataTView.setVisibility(View.GONE);
					listLView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onAfter() {
				super.onAfter();
				// Ends the pull animation started by either refresh gesture.
				listLView.onRefreshComplete();
			}
		});
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage=1;
		fans(WKModel.getInstance().userId,currentPage,perpage,WKModel.getInstance().openKey);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the next page; currentPage moves on only once that page has come.
		fans(WKModel.getInstance().userId,currentPage+1,perpage,WKModel.getInstance().openKey);
	}
}
