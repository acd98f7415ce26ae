/*
 * Search screen that keeps a history of recent keywords and shows server search results in a
 * second list. onCreate loads the history from ACacheUtil under the key QueryHistory. The
 * keyboard's search action updates and saves that history, and the clear button empties it.
 * Tapping a past keyword runs it again. homeSearch sends the keyword with action type 4 and turns
 * the first non-empty result group into Result rows; tapping a row hides the results and opens a
 * detail screen chosen by Result.type.
 */
package com.zalvitor.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.solrino.core.adapter.CommonAdapter;
import com.solrino.core.adapter.ViewHolder;
import com.solrino.core.base.BaseActivity;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.ACacheUtil;
import com.solrino.core.utils.KeyboardUtil;
import com.solrino.core.utils.L;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.R;
import com.zalvitor.wk.domain.UserInfo;
import com.zalvitor.wk.domain.result.MyPostResult;
import com.zalvitor.wk.net.CommonRequest;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_miquery)
public class MIQueryActivity extends BaseActivity {
	/**
	 * Only the first COUNT entries are written to the cache, while the history in memory can grow
	 * past it during a session.
	 */
	private static final int COUNT = 8;// 保存8条历史记录
	@ViewById(R.id.tv_query_clear_history) TextView clearTView;
	@ViewById(R.id.et_query_keyword) EditText keywordEText;
	@ViewById(R.id.tv_query_show_history) TextView showTView;
	@ViewById(R.id.lv_query_history) ListView historyLView;
	@ViewById(R.id.lv_query_result) ListView resultLView;

	private MyAdapter adapter;
	private ResultAdapter resultAdapter;
	ACacheUtil aCacheUtil;

	/**
	 * Rows shown in resultLView; each successful search clears and rebuilds them.
	 */
	private List<Result> resultList = new ArrayList<Result>();
	/**
	 * Recent keywords, newest first, shared with MyAdapter; it is only changed in place, never
	 * reassigned, so the adapter keeps seeing it.
	 */
	private List<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aCacheUtil = ACacheUtil.get(this);
		// A null result is skipped, so the history simply starts empty.
		List<String> tmp = aCacheUtil.getAsList("QueryHistory");
		if (tmp != null)
			list.addAll(tmp);
	}

	@Override
	protected void processExtraData() {

	}

	@AfterViews public void init(){
		initListView();
		initResultListView();
		keywordEText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard search action is handled; returning false for other actions or
				// for an empty keyword leaves the event to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = keywordEText.getText().toString();
					if(TextUtils.isEmpty(keyword)) return false;
					// Removing an earlier copy before inserting at 0 keeps each keyword once and
					// moves a repeat to the top, e.g. [a, b, c] plus a search for b gives [b, a,
					// c].
					for (int i = 0; i < list.size(); i++) {
						if (keyword.equals(list.get(i))) {
							list.remove(i);
							break;
						}
					}
					list.add(0, keyword);
					adapter.notifyDataSetChanged();
					// With nine entries, only the eight newest are stored, and the list in memory
					// keeps all nine.
					if (list.size() > COUNT) {
						aCacheUtil.put("QueryHistory", list.subList(0, COUNT));
					} else {
						aCacheUtil.put("QueryHistory", list);
					}
					KeyboardUtil.hideSoftInputView(MIQueryActivity.this);
					homeSearch(keyword,4);
					return true;
				}
				return false;
			}
		});
	}

	private void initResultListView(){
		resultAdapter=new ResultAdapter(this,resultList, R.layout.item_drug_type);
		resultLView.setAdapter(resultAdapter);
		resultLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The result list is hidden before the detail screen opens; it shows again only
				// after the next successful search.
				resultLView.setVisibility(View.GONE);
				// The row id, not the position, is used as the index into resultList.
				Result result=resultList.get((int) id);
				// Types 0 and 1 both open the case detail screen with PostId, 2 opens drug detail
				// with the id under the extra Type, and 3 opens the friend profile with UserId;
				// any other value opens nothing.
				switch (result.type){
				case 0:
					Intent intent1 = new Intent(getApplicationContext(), MIDCaseDetailActivity_.class);
					intent1.putExtra("PostId",result.id);
					startActivity(intent1);
					break;
				case 1:
					Intent intent2 = new Intent(getApplicationContext(), MIDCaseDetailActivity_.class);
					intent2.putExtra("PostId",result.id);
					startActivity(intent2);
					break;
				case 2:
					Intent intent3 = new Intent(getApplicationContext(), MIDDrugDetailActivity_.class);
					intent3.putExtra("Type",result.id);
					startActivity(intent3);
					break;
				case 3:
					Intent intent4 = new Intent(getApplicationContext(), MPFriendDetailActivity_.class);
					intent4.putExtra("UserId",result.id);
					startActivity(intent4);
					break;
				}
			}
		});
	}

	@Click({R.id.tv_query_clear_history, R.id.tv_query_show_history})
	public void onClick(View v){
		switch (v.getId()) {
		// Clears memory, view and cache together, so the old keywords do not come back at the next
		// launch.
		case R.id.tv_query_clear_history:
			list.clear();
			adapter.notifyDataSetChanged();
			aCacheUtil.removeList("QueryHistory");
			break;
		}

	}

	private void initListView() {
		adapter = new MyAdapter(this, list, R.layout.item_drug_type);
		historyLView.setAdapter(adapter);
		historyLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Running a past keyword from here neither reorders nor saves the history.
				homeSearch(list.get(position),4);
			}
		});
	}

	/**
	 * Shows each Result by its name only, in the same row layout as the history list.
	 */
	class ResultAdapter extends CommonAdapter<Result> {

		public ResultAdapter(Context context, List<Result> list, int layoutId) {
			super(context, list, layoutId);
		}

		public ResultAdapter(Context context, List<Result> list, int layoutId, boolean isLoadFirstAnim) {
			super(context, list, layoutId, isLoadFirstAnim);
		}

		@Override
		public void convert(ViewHolder viewHolder, Result t) {
			viewHolder.setText(R.id.tv_item_drug_type, t.name);
		}
	}



	class MyAdapter extends CommonAdapter<String> {

		public MyAdapter(Context context, List<String> list, int layoutId) {
			super(context, list, layoutId);
		}

		public MyAdapter(Context context, List<String> list, int layoutId, boolean isLoadFirstAnim) {
			super(context, list, layoutId, isLoadFirstAnim);
		}

		@Override
		public void convert(ViewHolder viewHolder, String t) {
			viewHolder.setText(R.id.tv_item_drug_type,t);
		}
	}

	/**
	 * onBefore and onAfter show and dismiss a loading dialog around the request.
	 */
	private void homeSearch(String searchKey,int actionType){
		CommonRequest.homeSearch(searchKey, actionType, new ResultCallback<QueryResult>() {
			@Override
			public void onSuccess(String string, QueryResult response) {
				L.e("http", "homeSearch=" + string);
				// Groups are checked in the order medicines, cases, posts, userinfos, and only the
				// first non-empty one is listed; e.g. a reply with two medicines and five posts
				// shows only the two medicines.
				if (response.code == 0) {
					resultLView.setVisibility(View.VISIBLE);
					// Clearing before refilling keeps the previous search's rows out of the new
					// results.
					resultList.clear();
					if (response.medicines != null && response.medicines.size() != 0) {
						for (int i = 0; i < response.medicines.size(); i++) {
							resultList.add(new Result(2, response.medicines.get(i).medicineId, response.medicines.get(i).medicineName));
						}
					} else if (response.cases != null && response.cases.size() != 0) {
						for (int i = 0; i < response.cases.size(); i++) {
							resultList.add(new Result(0, response.cases.get(i).postId, response.cases.get(i).title));
						}
					} else if (response.posts != null && response.posts.size() != 0) {
						for (int i = 0; i < response.posts.size(); i++) {
							resultList.add(new Result(1, response.posts.get(i).postId, response.posts.get(i).title));
						}
					} else if (response.userinfos != null && response.userinfos.size() != 0) {
						for (int i = 0; i < response.userinfos.size(); i++) {
							resultList.add(new Result(3, response.userinfos.get(i).userid, response.userinfos.get(i).nickname));
						}
					} else {
						// When every group is null or empty, the list made visible above is hidden
						// again, and the emptied list is still pushed to the adapter below.
						showShortToast("暂无数据");
						resultLView.setVisibility(View.GONE);
					}
					resultAdapter.notifyDataSetChanged();
				} else {
					// A non-zero code shows the server's message and leaves the previous results
					// in place.
					showShortToast(response.message);
				}
			}

			@Override
			public void onFailed(Request request, Exception e) {
				// A failure is only logged; the user sees no message.
				L.e("http", "homeSearch=" + e.getMessage());
			}

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				showLoadingDialog();
			}

			@Override
			public void onAfter() {
				super.onAfter();
				cancelLoadingDialog();
			}
		});
	}

	/**
	 * One flattened search row; id holds a post, medicine or user id, depending on type.
	 */
	public static class Result{
		public int id;
		public String name;
		public int type;//0-案例，1-帖子，2-药品,3-好友

		public Result(int type, int id, String name) {
			this.id = id;
			this.name = name;
			this.type = type;
		}
	}

	/**
	 * Unknown JSON fields are ignored, so extra server fields do not break parsing; lists missing
	 * from the reply stay null, which homeSearch checks for.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	public static class QueryResult{
		public int code;
		public String message;
		public Object paginator;
		public List<MIDrugQueryActivity.SearchResult.MedicinesEntity> medicines;
		public List<MyPostResult.PostsEntity> cases;
		public List<MyPostResult.PostsEntity> posts;
		public List<UserInfo> userinfos;
	}

}
