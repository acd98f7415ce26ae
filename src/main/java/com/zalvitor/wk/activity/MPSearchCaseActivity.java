/*
 * Lets the user search their own cases or community posts by keyword and lists the matching
 * titles. Tapping one opens the detail screen for that post. The "Type" extra (0 or 1) sets both
 * the header text in initTopTitle and the category that homeSearch sends to
 * CommonRequest.homeSearch. A successful response refills the shared resultList, tagging each
 * Result with its category, and then notifies ResultAdapter, which reads the same list. Rows come
 * only from the response's cases list for type 0 and its posts list for type 1.
 */
package com.zalvitor.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.solrino.core.adapter.CommonAdapter;
import com.solrino.core.adapter.ViewHolder;
import com.solrino.core.base.BaseActivity;
import com.solrino.core.okhttp.ResultCallback;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mpsearch_case)
public class MPSearchCaseActivity extends BaseActivity {

    @ViewById(R.id.tv_common_toptitle)
    TextView topTitleTView;
    @ViewById(R.id.et_keyword)
    EditText keywordEText;
    @ViewById(R.id.btn_search)
    Button searchBtn;
    @ViewById(R.id.lv_query_result)
    ListView resultLView;

    /**
     * Backing list shared by reference with resultAdapter, which is built over this same instance.
     * It is cleared and refilled in place on each successful search, so the adapter must be
     * notified after every change; assigning a new list here would leave the adapter showing the
     * old one.
     */
    private List<Result> resultList  = new ArrayList<>();
    private ResultAdapter resultAdapter;
    /**
     * Filled from the "Type" intent extra before init runs, and stays 0 when the extra is absent.
     * 0 selects case search and 1 selects community-post search, both for the title and for the
     * request.
     */
    @Extra("Type")
    int type = 0;

    /**
     * One result row. type records which search produced it so the click handler can choose where
     * to go, and id is the post id passed on as "PostId".
     */
    public static class Result {
        public int id;
        public String name;
        public int type;

        /**
         * The parameter order (type, id, name) differs from the field order; for example new
         * Result(0, 42, "Title") is a case row with post id 42.
         */
        public Result(int type, int id, String name) {
            this.id = id;
            this.name = name;
            this.type = type;
        }
    }

    /**
     * Binds each Result to the item_drug_type row layout, showing only its name in
     * tv_item_drug_type.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void processExtraData() {

    }

    @AfterViews
    public void init() {
        initTopTitle();
        initResultListView();
    }

    private void initTopTitle() {
        // Any type other than 0 or 1 leaves the header text as the layout set it.
        switch (type) {
            case 0:
                topTitleTView.setText("查询我的病例");
                break;
            case 1:
                topTitleTView.setText("查询我的社区");
                break;
        }
    }

    @Click(R.id.btn_search)
    public void onClick(View v) {
        String keyword = keywordEText.getText().toString();
        // An empty field shows a toast and sends no request. Whitespace-only input is not empty,
        // so it is still sent.
        if (TextUtils.isEmpty(keyword)) {
            showShortToast("请输入内容");
        } else {
            homeSearch(keyword, type);
        }
    }

    private void initResultListView() {
        resultAdapter = new ResultAdapter(this, resultList, R.layout.item_drug_type);
        resultLView.setAdapter(resultAdapter);
        resultLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is hidden before navigating away, so it is not showing when the user
                // comes back, even though resultList keeps its rows.
                resultLView.setVisibility(View.GONE);
                // The adapter row id is used directly as the index into resultList.
                Result result = resultList.get((int) id);
                // Both known types open MIDCaseDetailActivity_ with the row's post id; a row of
                // any other type does nothing.
                switch (result.type) {
                    case 0:
                        Intent intent = new Intent(getApplicationContext(), MIDCaseDetailActivity_.class);
                        intent.putExtra("PostId", result.id);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent2 = new Intent(getApplicationContext(), MIDCaseDetailActivity_.class);
                        intent2.putExtra("PostId", result.id);
                        startActivity(intent2);
                        break;
                }
            }
        });
    }

    /**
     * actionType is final so the anonymous callback can read it when the response arrives.
     */
    private void homeSearch(String searchKey, final int actionType) {
        CommonRequest.homeSearch(searchKey, actionType, new ResultCallback<QueryResult>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The loading dialog shown here is dismissed in onAfter.
                showLoadingDialog();
            }

            @Override
            public void onFailed(Request request, Exception e) {
                // A failed request is only logged; the list and its visibility stay as they were.
                L.e("http", "homeSearch=" + e.getMessage());
            }

            @Override
            public void onSuccess(String string, QueryResult response) {
                L.e("http", "homeSearch=" + string);
                // code 0 means success. Any other code shows the server's message and hides the
                // list without clearing it.
                if (response.code==0) {
                    resultLView.setVisibility(View.VISIBLE);
                    // Old rows are cleared first so earlier results never mix with new ones. When
                    // the chosen list is null or empty, resultList stays empty and the list view
                    // is hidden again.
                    resultList.clear();
                    if (actionType == 0) {
                        if (response.cases != null && response.cases.size() !=0) {
                            for (int i=0;i< response.cases.size();i++) {
                                resultList.add(new Result(0, response.cases.get(i).postId, response.cases.get(i).title));
                            }
                        } else {
                            showShortToast("搜索不到");
                            resultLView.setVisibility(View.GONE);
                        }
                    }
                    else if (actionType == 1) {
                        if (response.posts != null && response.posts.size() !=0) {
                            for (int i=0;i< response.posts.size();i++) {
                                resultList.add(new Result(1, response.posts.get(i).postId, response.posts.get(i).title));
                            }
                        } else {
                            showShortToast("搜索不到");
                            resultLView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    showShortToast(response.message);
                    resultLView.setVisibility(View.GONE);
                }
                // Runs on every success-path branch, so the adapter redraws whatever resultList
                // now holds, including an emptied list.
                resultAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                cancelLoadingDialog();
            }
        });
    }

    /**
     * Jackson mapping of the search response, with unknown JSON fields ignored. Only code,
     * message, cases and posts are read in this screen.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class QueryResult {
        public Object paginator;
        public int code;
        public String message;
        public List<MIDrugQueryActivity.SearchResult.MedicinesEntity> medicines;
        public List<UserInfo> userinfos;
        public List<MyPostResult.PostsEntity> cases;
        public List<MyPostResult.PostsEntity> posts;
    }
}
