/*
 * Shows the current user's posts in a paged pull-to-refresh list: cases when the Type extra is 0,
 * community posts otherwise. init sets the title, sets up the list and loads page 1. Pulling down
 * reloads page 1; pulling up asks for page+1. posts() replaces the rows on page 1 and appends them
 * on later pages. It saves the page number only when that page arrives, so a failed load leaves
 * the next request unchanged. Tapping a row opens its detail by postId. The search icon opens the
 * search screen with the same type.
 */
package com.zalvitor.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrino.core.adapter.CommonAdapter;
import com.solrino.core.adapter.ViewHolder;
import com.solrino.core.base.BaseActivity;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.domain.result.MyPostResult;
import com.zalvitor.wk.net.MyRequest;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 我的病例，我的社区
 * */
@EActivity(R.layout.activity_mpmy_case)
public class MPMyCaseActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

	@ViewById(R.id.tv_common_toptitle)
	TextView topTitleTView;
	@ViewById(R.id.iv_search)
	ImageView searchIView;
	@ViewById(R.id.lv_list)
	PullToRefreshListView listLView;
	@ViewById(R.id.tv_nodata)
	TextView nodataTView;
	private MyAdapter adapter;
	/**
	 * The adapter and the item-click handler both read this list.
	 */
	private List<MyPostResult.PostsEntity> list = new ArrayList<MyPostResult.PostsEntity>();
	/**
	 * The last page loaded successfully; pull-up asks for the one after it.
	 */
	private int page = 1;
	private static final int PERPAGE = 20;
	
	/**
	 * A missing extra keeps 0, the case list.
	 */
	@Extra("Type")
	int type=0;    //0：我的病例  1：我的社区
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void processExtraData() {
	}

	@AfterViews
	public void init(){
		topTitleTView.setText(type==0?"我的病例":"我的社区");
		initListView();
		posts(WKModel.getInstance().userId,type, page, PERPAGE);
	}
	
	private void initListView() {
		// BOTH turns on pull-down refresh and pull-up paging.
		listLView.setMode(PullToRefreshBase.Mode.BOTH);  
		listLView.setOnRefreshListener(this);
		adapter = new MyAdapter(this, list, R.layout.item_msg);
		listLView.setAdapter(adapter);
		listLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),MIDCaseDetailActivity_.class);
				// The row index comes from id, cast to int, and is used to look up the post in
				// list.
				intent.putExtra("PostId", list.get((int)id).postId);
				startActivity(intent);
			}
		});
	}
	
	@Click(R.id.iv_search)
	public void onClick(){
		Intent intent = new Intent(this, MPSearchCaseActivity_.class);
		// The search screen gets the same type, so it searches the same kind of post.
		intent.putExtra("Type", type);
		startActivity(intent);
	}
	
	/**
	 * The page parameter shadows the field, so the callback sees the page it asked for.
	 */
	private void posts(int userid,int contentType,final int page,int perpage){
		MyRequest.posts(null,userid,contentType ,page,perpage, new ResultCallback<MyPostResult>() {
			@Override
			public void onFailed(Request request, Exception e) {
				L.e("http", "posts="+e.getMessage());
			}
			
			@Override
			public void onSuccess(String string, MyPostResult response) {
				L.e("http", "posts="+string);
				if(response.code==0){
					// Page 1 replaces the rows instead of adding to them, so a pull-down refresh
					// does not duplicate entries.
					if(page==1){
						list.clear();
					}
					list.addAll(response.posts);
					// For example, if page is 2 and the page 3 request succeeds, the field becomes
					// 3; if that request fails, the next pull-up asks for page 3 again.
					MPMyCaseActivity.this.page = page;
					adapter.notifyDataSetChanged();
				}else {
					showShortToast(response.message);
				}
				// This runs after error codes as well as successes, but not from onFailed, so a
				// network failure leaves the views as they are.
				if(list.size()==0){
					nodataTView.setVisibility(View.VISIBLE);
				}else{
					nodataTView.setVisibility(View.GONE);
					listLView.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onBefore(Request request){
			    super.onBefore(request);
			}
			@Override
			public void onAfter(){
			    super.onAfter();
			    // Stops the pull-to-refresh indicator once the request is over, so a pull is not
			    // left spinning.
			    listLView.onRefreshComplete();
			}
		});
	}
	
	/**列表适配器**/
	class MyAdapter extends CommonAdapter<MyPostResult.PostsEntity>{
		public MyAdapter(Context context, List<MyPostResult.PostsEntity> list,
				int layoutId) {
			super(context, list, layoutId);
		}
		@Override
		public void convert(ViewHolder viewHolder, MyPostResult.PostsEntity t) {
			// A contentType of 0 is labelled as a case and any other value as community; the
			// counts are turned into strings by appending to "".
			viewHolder.setText(R.id.tv_item_msg_name, t.title)
					  .setText(R.id.tv_item_msg_type,t.contentType==0?"病例":"社区")
					  .setText(R.id.tv_item_msg_content, t.content)
					  .setText(R.id.tv_item_msg_time, t.sendTime)
					  .setText(R.id.tv_item_msg_comment, t.replyNums+"")
					  .setText(R.id.tv_item_msg_good, t.loveNums+"")
					  .displayImage(R.id.iv_item_msg_headphoto,t.headerIconUrl,R.mipmap.icon_common_headphoto );  
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Resetting page before the call makes the success handler clear the list.
		page=1;
		posts(WKModel.getInstance().userId,type, page, PERPAGE);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the next page; page moves on only once that page has come.
		posts(WKModel.getInstance().userId,type, page + 1, PERPAGE);
	}
	
}
