/*
 * Shows a paged, pull-to-refresh list of posts fetched with BbsRequest.posts, content type 0, for
 * the section id passed as the "Type" argument. Once views are bound, init wires the list and
 * loads page 1. Pulling down reloads page 1 and pulling up requests the page after the last one
 * that arrived; both go through posts, whose success callback merges the reply into the list the
 * adapter shows. A COMMIT_CASE_SUCCESS event triggers the same reload as pulling down, so the
 * fragment stays registered on EventBus from onCreate to onDestroy.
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
import com.solrino.core.utils.DateUtil;
import com.solrino.core.utils.L;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.R;
import com.zalvitor.wk.activity.MIDCaseDetailActivity_;
import com.zalvitor.wk.activity.MPFriendDetailActivity_;
import com.zalvitor.wk.domain.result.PostResult;
import com.zalvitor.wk.domain.result.PostResult.PostsEntity;
import com.zalvitor.wk.event.EventCode;
import com.zalvitor.wk.net.BbsRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_micaall)
public class MICAAllFragment extends BaseFragment  implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final int PERPAGE=20;
    private MyAdapter adapter;
    /**
     * Shared by the adapter and the row click handler; only the success callback of posts changes
     * it, each time followed by notifyDataSetChanged.
     */
    private List<PostsEntity> list=new ArrayList<>();
    /**
     * Number of the last page that loaded, starting at 1; a pull-up asks for page + 1 and the
     * success callback stores the requested number back.
     */
    private int page=1;
    @ViewById(R.id.lv_list)
    PullToRefreshListView listLView;
    @ViewById(R.id.tv_nodata)
    TextView nodataTView;
    /**
     * Section id from the "Type" argument; stays 0 when the fragment has no arguments.
     */
    int type;
    public MICAAllFragment() {}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null) {
            type = getArguments().getInt("Type");
        }
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    public static MICAAllFragment_ newInstance(int type) {
        MICAAllFragment_ fragment = new MICAAllFragment_();
        Bundle args = new Bundle();
        args.putInt("Type", type);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
    @Override
    public void onDestroy() {
        if(EventBus.getDefault().isRegistered(this)) {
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
        posts(0, type, page, PERPAGE);
    }
    private void initListView() {
        listLView.setMode(PullToRefreshBase.Mode.BOTH);
        listLView.setOnRefreshListener(this);
        adapter=new MyAdapter(getActivity(), list, R.layout.item_msg);
        listLView.setAdapter(adapter);
        listLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), MIDCaseDetailActivity_.class);
                // The row id, not the position, is used as the index into list, so the id must
                // match the entry's place in list.
                intent.putExtra("PostId", list.get((int)id).postId);
                startActivity(intent);
            }
        });
    }
    class MyAdapter extends CommonAdapter<PostsEntity> {

        public MyAdapter(Context context, List<PostsEntity> list, int layoutId) {
            super(context, list, layoutId);
        }
        @Override
        public void convert(ViewHolder viewHolder, final PostsEntity postsEntity) {
            // The type label is always hidden; the top marker shows for any nonzero isTop, so 1 or
            // 2 shows it and only 0 hides it.
            viewHolder.setText(R.id.tv_item_msg_name, postsEntity.nickname)
                    .setVisibility(R.id.tv_item_msg_type, View.GONE)
                    .setVisibility(R.id.iv_item_top, postsEntity.isTop!=0?View.VISIBLE:View.GONE)
                    .setText(R.id.tv_item_msg_content, postsEntity.title)
                    .setText(R.id.tv_item_msg_time, DateUtil.getDescriptionTimeFromTimestamp2(postsEntity.sendTime))
                    .setText(R.id.tv_item_msg_comment, postsEntity.replyNums+"")
                    .setText(R.id.tv_item_msg_good, postsEntity.loveNums+"")
                    .displayImage(R.id.iv_item_msg_headphoto, postsEntity.headerIconUrl, R.mipmap.icon_common_headphoto);
            // Each bind sets a new listener that captures this row's postsEntity, so a reused row
            // view opens the user of the post it now shows.
            viewHolder.setOnClickListener(R.id.iv_item_msg_headphoto, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, MPFriendDetailActivity_.class);
                    intent.putExtra("UserId", postsEntity.userid);
                    context.startActivity(intent);
                }
            });
        }
    }
    /**
     * EventBus delivers events here on the main thread; only COMMIT_CASE_SUCCESS is acted on, and
     * null is passed since onPullDownToRefresh ignores its argument.
     */
    public void onEventMainThread(CommonEvent event) {
        if(event.code==EventCode.COMMIT_CASE_SUCCESS) {
            onPullDownToRefresh(null);
        }
    }
    /**
     * page is final because the callback reads it after the reply arrives, to choose between
     * replacing and appending and to store it.
     */
    private void posts(int contentType, int sectionId, final int page, int perpage) {
        BbsRequest.posts(contentType, sectionId, page, perpage, new ResultCallback<PostResult>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "posts=" + e.getMessage());
                showShortToast("请求失败");
            }
            @Override
            public void onSuccess(String string, PostResult response) {
                L.e("http", "posts=" + string);
                if (response.code == 0) {
                    if(response.posts!=null) {
                        // Page 1 replaces the rows and later pages append: with 20 posts per
                        // reply, pages 1 and 2 give 40 rows, and a pull-down clears them back to
                        // the fresh 20.
                        if(page==1) {
                            list.clear();
                        }
                        list.addAll(response.posts);
                        // page advances only here, so a reply with null posts or a failed request
                        // leaves it where it was.
                        MICAAllFragment.this.page = page;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showShortToast(response.message);
                }
                // Judged on the whole list after every reply, so an error code or an empty later
                // page keeps the rows already shown and hides the no-data text.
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
                listLView.onRefreshComplete();
            }
        });
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset before the request, so if this reload fails the next pull-up asks for page 2.
        page=1;
        posts(0, type, page, PERPAGE);
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next page; page moves on only once that page has come.
        posts(0, type, page + 1, PERPAGE);
    }
}
