/*
 * Lists one user's posts in a pull-to-refresh list of 20 per page, requested with MyRequest.posts
 * and content type 1, and draws each row with its own MyAdapter. init, both pulls and a
 * COMMIT_CASE_SUCCESS event all go through posts. Its callback merges results into the shared list
 * and records the last page that arrived. The fragment is registered on EventBus from onCreate
 * until onDestroy. Tapping a row opens the post detail screen for that post's id.
 */
package com.zalvitor.wk.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrino.core.adapter.CommonAdapter;
import com.solrino.core.adapter.ViewHolder;
import com.solrino.core.base.BaseFragment;
import com.solrino.core.event.CommonEvent;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.R;
import com.zalvitor.wk.activity.MIDCaseDetailActivity_;
import com.zalvitor.wk.domain.result.PostResult;
import com.zalvitor.wk.event.EventCode;
import com.zalvitor.wk.net.MyRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_mpfcommunity)
public class MPFCommunityFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewById(R.id.lv_list)
    PullToRefreshListView listLView;
    @ViewById(R.id.tv_nodata)
    TextView nodataTView;

    private static final int PERPAGE = 20;
    private List<PostResult.PostsEntity> list = new ArrayList<>();
    /**
     * Last page that arrived. Pull-up asks for page + 1, and pull-down and the commit event set it
     * back to 1.
     */
    private int page = 1;

    private MyAdapter adapter;
    /**
     * Stays 0 unless set from the "UserId" argument that newInstance writes.
     */
    private int userid;

    public static MPFCommunityFragment_ newInstance(int userid) {
        MPFCommunityFragment_ fragment = new MPFCommunityFragment_();
        Bundle bundle = new Bundle();
        bundle.putInt("UserId", userid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard keeps EventBus from rejecting a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getArguments() != null) {
            userid = getArguments().getInt("UserId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @AfterViews
    public void init() {
        L.e("init");
        initListView();
        initData();
    }

    private void initData() {
        // Uses the page field, which is still 1 on the first load.
        posts(userid, 1, page, PERPAGE);
    }

    private void initListView() {
        listLView.setMode(PullToRefreshBase.Mode.BOTH);
        listLView.setOnRefreshListener(this);
        adapter = new MyAdapter(getActivity(), list, R.layout.item_msg);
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

    /**
     * 事件接收
     */
    public void onEventMainThread(CommonEvent event) {
        if (event.code == EventCode.COMMIT_CASE_SUCCESS) {//刷新数据
            // onPullDownToRefresh never reads refreshView, so passing null is fine.
            onPullDownToRefresh(null);
        }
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
                    // Unlike the content-type-0 list, a null posts keeps the old rows even for
                    // page 1, and page stays as it was.
                    if (response.posts != null) {
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(response.posts);
                        // If pull-up of page 3 fails, page stays at 2 and the next pull-up asks
                        // for 3 again.
                        MPFCommunityFragment.this.page = page;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showShortToast(response.message);
                }
                // This also runs after error codes. While rows are still held, the list stays
                // shown.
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
        page = 1;
        // page is reset first so the callback's page == 1 check clears the rows before adding.
        posts(userid, 1, page, PERPAGE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next page; page moves on only once that page has come. The callback keeps this page value to decide
        // between clearing and appending.
        posts(userid, 1, page + 1, PERPAGE);
    }

    /**
     * Fills item_msg rows from a post. The type label is always hidden here.
     */
    class MyAdapter extends CommonAdapter<PostResult.PostsEntity> {
        public MyAdapter(Context context, List<PostResult.PostsEntity> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, PostResult.PostsEntity item) {
            // The reply and love counts are joined with "" so setText receives a String rather
            // than an int.
            viewHolder.setText(R.id.tv_item_msg_name, item.title)
                    .setVisibility(R.id.tv_item_msg_type, View.GONE)
                    .setText(R.id.tv_item_msg_content, item.content)
                    .setText(R.id.tv_item_msg_time, item.sendTime)
                    .setText(R.id.tv_item_msg_comment, "" + item.replyNums)
                    .setText(R.id.tv_item_msg_good, "" + item.loveNums)
                    .displayImage(R.id.iv_item_msg_headphoto, item.headerIconUrl, R.mipmap.icon_common_headphoto);
        }
    }
}
