/*
 * Shows a paged, pull-to-refresh list of cases fetched with CaseRequest.posts, content type 1 and
 * filter type 1, narrowed by a case type id and sent with the current openKey from WKModel. The
 * type label opens MIDTypeActivity_, and the chosen type returns as a CASE_CLASSIC_SELECTED_TYPE
 * event that resets paging and reloads. Pulls reload page 1 or fetch the next page through the
 * same posts method. The fragment is registered on EventBus between onCreate and onDestroy so that
 * event can reach it.
 */
package com.zalvitor.wk.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrino.core.base.BaseFragment;
import com.solrino.core.event.CommonEvent;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.activity.MIDCaseDetailActivity_;
import com.zalvitor.wk.activity.MIDTypeActivity_;
import com.zalvitor.wk.adapter.LatestCaseAdapter;
import com.zalvitor.wk.domain.result.PostResult;
import com.zalvitor.wk.domain.result.PostResult.PostsEntity;
import com.zalvitor.wk.event.EventCode;
import com.zalvitor.wk.net.CaseRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_midclassic)
public class MIDClassicFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final int PERPAGE=20;
    private LatestCaseAdapter adapter;
    private List<PostsEntity> list=new ArrayList<>();
    /**
     * Last page received, starting at 1; only the success callback advances it.
     */
    private int page=1;
    /**
     * 0 until a type arrives by event; every request sends it, so paging and reloads stay within
     * the chosen type.
     */
    private int caseTypeId=0;
    @ViewById(R.id.lv_debate_classic_list)
    PullToRefreshListView listLView;
    @ViewById(R.id.tv_nodata)
    TextView nodataTView;
    @ViewById(R.id.tv_debate_classic_type)
    TextView typeTView;
    public MIDClassicFragment() {}
    @Override
    public void onBackPressed() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
    @AfterViews
    public void init() {
        L.e("init");
        initListView();
        // openKey is read from the WKModel instance on each call rather than kept in a field.
        posts(1, 1, caseTypeId, page, PERPAGE, WKModel.getInstance().openKey);
    }

    private void initListView() {
        listLView.setMode(PullToRefreshBase.Mode.BOTH);
        listLView.setOnRefreshListener(this);
        adapter=new LatestCaseAdapter(getActivity(), list, R.layout.item_latest_case);
        listLView.setAdapter(adapter);
        listLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), MIDCaseDetailActivity_.class);
                // The row id is used as the index into list.
                intent.putExtra("PostId", list.get((int)id).postId);
                startActivity(intent);
            }
        });
    }
    /**
     * Only starts the picker; its choice comes back through onEventMainThread, not as an activity
     * result.
     */
    @Click(R.id.tv_debate_classic_type)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_debate_classic_type:
                Intent intent = new Intent(getActivity(), MIDTypeActivity_.class);
                startActivity(intent);
                break;
        }
    }
    public void onEventMainThread(CommonEvent event) {
        // event 11 carries the selected case type id
        if(event.code==EventCode.CASE_CLASSIC_SELECTED_TYPE) {
            // Integer.parseInt needs event.text to be a decimal integer such as "3"; anything
            // else, or null, throws.
            caseTypeId=Integer.parseInt(event.text);
            // Paging restarts at 1 so the new type's rows replace those of the old one.
            page=1;
            posts(1, 1, caseTypeId, page, PERPAGE, WKModel.getInstance().openKey);
        }
    }
    private void posts(int contentType,int filterType,int caseTypeId,final int page,int perpage,String openKey) {
        CaseRequest.posts(contentType,filterType,caseTypeId,page,perpage,openKey,new ResultCallback<PostResult>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "posts=" + e.getMessage());
                showShortToast("请求失败");
            }
            @Override
            public void onSuccess(String string, PostResult response) {
                L.e("http", "posts=" + string);
                if (response.code == 0) {
                    // Here the page-1 clear happens before the null check, so a page-1 reply with
                    // no posts empties the list; a later page with none keeps what is shown.
                    if(page==1) {
                        list.clear();
                    }
                    if(response.posts!=null) {
                        list.addAll(response.posts);
                        // page moves on only when posts arrived, so the next pull-up retries the
                        // same page after an empty or failed reply.
                        MIDClassicFragment.this.page = page;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showShortToast(response.message);
                }
                // Evaluated after every success reply, so the no-data text follows the whole list,
                // not the last page.
                if(list.size()==0) {
                    nodataTView.setVisibility(View.VISIBLE);
                } else {
                    nodataTView.setVisibility(View.GONE);
                    listLView.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onAfter() {
                super.onAfter();
                // Stops the refresh animation for either kind of pull.
                listLView.onRefreshComplete();
            }
        });
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset before the request, so a failed reload still makes the next pull-up ask for page
        // 2.
        page=1;
        posts(1, 1, caseTypeId, page, PERPAGE, WKModel.getInstance().openKey);
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next page; page moves on only once that page has come.
        posts(1, 1, caseTypeId, page + 1, PERPAGE, WKModel.getInstance().openKey);
    }
}
