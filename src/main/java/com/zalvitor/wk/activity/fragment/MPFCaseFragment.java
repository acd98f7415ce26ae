/*
 * Lists one user's posts with pull-to-refresh paging of 20 per page, using MyRequest.posts with
 * content type 0 and the user id from the fragment arguments. init, both pulls and the two handled
 * EventBus codes all go through the four-argument posts. Its callback clears or appends the shared
 * list and records which page last arrived. The fragment is registered on EventBus from onCreate
 * until onDestroy. Tapping a row opens the post detail screen, and the menu icon opens a selection
 * screen.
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
import com.zalvitor.wk.activity.MIDSelectActivity_;
import com.zalvitor.wk.adapter.LatestCaseAdapter;
import com.zalvitor.wk.domain.result.PostResult;
import com.zalvitor.wk.event.EventCode;
import com.zalvitor.wk.net.CaseRequest;
import com.zalvitor.wk.net.MyRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Post list shown on a user's profile. The first load, pulls and events 6 and 10 all ask for that
 * user's posts.
 */
@EFragment(R.layout.fragment_mpfcase)
public class MPFCaseFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewById(R.id.lv_debate_latest_list)
    PullToRefreshListView listLView;
    @ViewById(R.id.tv_nodata)
    TextView nodataTView;

    private LatestCaseAdapter adapter;
    private static final int PERPAGE = 20;
    private List<PostResult.PostsEntity> list = new ArrayList<>();
    /**
     * Last page that arrived. Pull-up requests page + 1 and every reload sets it back to 1.
     */
    private int page = 1;
    /**
     * Number carried in event 10. The user's posts are not filtered by it.
     */
    private int filterType = 1;

    /**
     * Stays 0 when the fragment is created without arguments, that is, not through newInstance.
     */
    int userid;

    @Override
    public void onBackPressed() {

    }

    /**
     * The "UserId" key must match the one read in onCreate.
     */
    public static MPFCaseFragment_ newInstance(int userid) {
        MPFCaseFragment_ fragment = new MPFCaseFragment_();
        Bundle bundle = new Bundle();
        bundle.putInt("UserId", userid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // EventBus throws when the same subscriber registers twice, which the isRegistered guard
        // prevents.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getInt returns 0 if the key is absent.
            userid = getArguments().getInt("UserId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in onCreate, so the bus no longer holds this fragment after it
        // is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @AfterViews
    public void init() {
        L.e("init");
        initListView();
        // Content type 0 is passed on every call in this fragment.
        posts(userid, 0, page, PERPAGE);
    }

    private void initListView() {
        listLView.setMode(PullToRefreshBase.Mode.BOTH);
        listLView.setOnRefreshListener(this);
        adapter = new LatestCaseAdapter(getActivity(), list, R.layout.item_latest_case);
        listLView.setAdapter(adapter);
        listLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), MIDCaseDetailActivity_.class);
                // The row id, not the click position, selects the entry from list.
                intent.putExtra("PostId", list.get((int) id).postId);
                startActivity(intent);
            }
        });
    }

    @Click({R.id.iv_debate_latest_menu})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_debate_latest_menu:
                Intent intent = new Intent(getActivity(), MIDSelectActivity_.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Runs on the main thread, so it can reload the list and touch views directly.
     */
    public void onEventMainThread(CommonEvent event) {
        if (event.code == EventCode.COMMIT_CASE_SUCCESS) {//刷新数据
            page = 1;
            posts(userid, 0, page, PERPAGE);
        }
        if (event.code == EventCode.CASE_LATEST_SELECTED_TYPE) {
            // Throws NumberFormatException if the event text is not a whole number.
            filterType = Integer.parseInt(event.text);
            // Reloads the user's posts from page 1, so the old rows are cleared.
            page = 1;
            posts(userid, 0, page, PERPAGE);
        }
    }

    /**
     * 查看帖子列表
     *
     * @param contentType 类型ID
     * @param filterType  过滤类型
     * @param typeId      分类ID
     * @param page        页码
     * @param perpage     每页记录数
     * @param openKey     令牌
     */
    @Deprecated
    private void posts(int contentType, int filterType, int typeId, final int page, int perpage, String openKey) {
        CaseRequest.posts(contentType, filterType, typeId, page, perpage, openKey, new ResultCallback<PostResult>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "posts=" + e.getMessage());
                showShortToast("请求失败");
            }

            @Override
            public void onSuccess(String string, PostResult response) {
                L.e("http", "posts=" + string);
                if (response.code == 0) {
                    if (page == 1) {
                        list.clear();
                    }

                    if (response.posts != null) {
                        list.addAll(response.posts);
                        MPFCaseFragment.this.page = page;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showShortToast(response.message);
                }
                if (list.size() == 0) {
                    nodataTView.setVisibility(View.VISIBLE);
                } else {
                    nodataTView.setVisibility(View.GONE);
                    listLView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                listLView.onRefreshComplete();
            }
        });
    }

    /**
     * 查看用户的帖子列表
     *
     * @param userid      查看的用户ID
     * @param contentType 类型
     * @param page        当前页
     * @param perpage     每页多少条
     */
    private void posts(int userid, int contentType, final int page, int perpage) {
        MyRequest.posts(null, userid, contentType, page, perpage, new ResultCallback<PostResult>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "posts=" + e.getMessage());
                showShortToast("请求失败");
            }

            @Override
            public void onSuccess(String string, PostResult response) {
                L.e("http", "posts=" + string);
                if (response.code == 0) {
                    // Page 1 clears even when posts is null, so an empty first page blanks the
                    // list and shows the empty-state text.
                    if (page == 1) {
                        list.clear();
                    }
                    if (response.posts != null) {
                        list.addAll(response.posts);
                        // Only a page that brought posts is recorded. A null posts for page 3
                        // keeps page at 2, so the next pull-up asks for 3 again.
                        MPFCaseFragment.this.page = page;
                    }
                    // Called on every code-0 reply, including a page-1 clear that added nothing.
                    adapter.notifyDataSetChanged();
                } else {
                    showShortToast(response.message);
                }
                // This also runs after error codes, so the empty-state text reflects whatever rows
                // remain.
                if (list.size() == 0) {
                    nodataTView.setVisibility(View.VISIBLE);
                } else {
                    nodataTView.setVisibility(View.GONE);
                    listLView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Resets the pull header or footer so the list can be pulled again.
                listLView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The callback sees page 1 and replaces the rows.
        page = 1;
        posts(userid, 0, page, PERPAGE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next page; page moves on only once that page has come. The callback keeps this value to decide
        // between clearing and appending.
        posts(userid, 0, page + 1, PERPAGE);
    }
}
