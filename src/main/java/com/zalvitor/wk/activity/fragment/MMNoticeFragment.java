/*
 * Shows the signed-in user's announcements in a list that reloads from page 1 on pull-down and
 * appends the next page on pull-up. Every load goes through announcements, whose callback merges
 * rows into the shared list, records the page only after it arrives, and switches between the list
 * and the empty-state text. Each code-0 reply also posts the four unread counts on EventBus as one
 * underscore-joined string. Nothing loads until init has wired up the list, and then only when
 * WKModel reports a login.
 */
package com.zalvitor.wk.activity.fragment;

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
import com.zalvitor.wk.adapter.NoticeAdapter;
import com.zalvitor.wk.domain.result.AnnouncementResult;
import com.zalvitor.wk.event.EventCode;
import com.zalvitor.wk.net.MsgRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_mmnotice)
public class MMNoticeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewById(R.id.lv_notice_list)
    PullToRefreshListView listLView;
    @ViewById(R.id.tv_nodata)
    TextView nodataTView;
    private NoticeAdapter adapter;
    private static final int PERPAGE = 20;
    private List<AnnouncementResult.AnnouncementsEntity> list = new ArrayList<>();
    /**
     * Last page that arrived, starting at 1. Pull-up asks for page + 1 and pull-down sets it back
     * to 1.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @AfterViews
    public void init() {
        L.e("init");
        initListView();
        // Without a login no request is made, so the list stays empty and the empty-state text
        // keeps the visibility the layout gives it.
        if (WKModel.getInstance().isLogin) {
            initData();
        }
    }

    private void initData() {
        announcements(page, PERPAGE, WKModel.getInstance().openKey);
    }

    private void initListView() {
        listLView.setOnRefreshListener(this);
        // BOTH enables both gestures: pull-down reaches onPullDownToRefresh and pull-up reaches
        // onPullUpToRefresh.
        listLView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new NoticeAdapter(getActivity(), list, R.layout.item_notice);
        listLView.setAdapter(adapter);
        listLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * 公告订阅
     *
     * @param page    页码
     * @param perpage 每页记录数
     * @param openKey 令牌
     */
    private void announcements(final int page, int perpage, String openKey) {
        MsgRequest.announcements(page, perpage, openKey, new ResultCallback<AnnouncementResult>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "announcements=" + e.getMessage());
                showShortToast("请求失败");
            }

            @Override
            public void onSuccess(String string, AnnouncementResult response) {
                L.e("http", "announcements=" + string);
                if (response.code == 0) {
                    // Counts of 2, 0, 5 and 1 give "2_0_5_1", always in the order comment, chat,
                    // love, announcement.
                    String newlyNums = "" + response.newlyCommentNums + "_" + response.newlyChatNums + "_"
                            + response.newlyLoveNums + "_" + response.newlyAnnouncementNums;
                    EventBus.getDefault().post(new CommonEvent<>(EventCode.UPDATE_MSG_UNREAD_COUNT, newlyNums));
                    if (response.announcements != null) {
                        // This is the requested page, not the field. A page-1 reply replaces the
                        // rows and later pages append. A null announcements leaves both the list
                        // and page untouched.
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(response.announcements);
                        // If pull-up of page 4 fails, page stays at 3 and the next pull-up asks
                        // for 4 again.
                        MMNoticeFragment.this.page = page;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showShortToast(response.message);
                }
                // This also runs after error codes, so an error on the first load still shows the
                // empty-state text.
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
        // Reset before the call so the callback sees page 1 and clears the old rows.
        page = 1;
        announcements(page, PERPAGE, WKModel.getInstance().openKey);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next page; page moves on only once that page has come.
        announcements(page + 1, PERPAGE, WKModel.getInstance().openKey);
    }

    @Override
    public void onBackPressed() {
    }

}
