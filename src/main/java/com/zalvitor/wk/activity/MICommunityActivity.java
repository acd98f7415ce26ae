/*
 * Shows the community screen: a pull-to-refresh list of board sections loaded page by page through
 * BbsRequest.sections, plus four entry images that all open MICAcademicActivity_ with a different
 * Type extra. After the views are bound, init sets up the list and asks for page 1. Pulling down
 * reloads page 1 and pulling up asks for page + 1. Every successful reply changes the shared list
 * in place and then notifies the adapter, and a page-1 reply clears the list first. The page field
 * advances only when a code-0 reply carries a non-null sections array, so a failed load-more is
 * asked for again with the same number.
 */
package com.zalvitor.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.zalvitor.wk.domain.result.SectionResult;
import com.zalvitor.wk.net.BbsRequest;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @ClassName: MICommunityActivity
 * @Description: 社区
 */
@EActivity(R.layout.activity_micommunity)
public class MICommunityActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewById(R.id.tv_common_toptitle)
    TextView topTitleTView;
    @ViewById(R.id.lv_list)
    PullToRefreshListView listLView;

    /**
     * Created once in initListView over the list field, and notified after every change to that
     * list.
     */
    private MyAdapter adapter;
    /**
     * Changed only in place, by clear and addAll in the sections callback, each followed by
     * notifyDataSetChanged; it starts empty until the first reply.
     */
    private List<SectionResult.SectionsEntity> list = new ArrayList<SectionResult.SectionsEntity>();
    /**
     * Last page that was loaded successfully. It starts at 1 and pull-down resets it to 1.
     */
    private int page = 1;
    /**
     * Rows asked for per request, for the first load, pull-down and pull-up alike.
     */
    private final static int PERPAGE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void processExtraData() {

    }

    /**
     * Sets the title, wires up the list with initListView and fills it by sections.
     */
    @AfterViews
    public void init() {

        topTitleTView.setText("社区");
        initListView();
        // The first load uses page 1, so the reply clears the empty list and fills it.
        sections(page, PERPAGE);
    }

    @Click({R.id.iv_community_academic, R.id.iv_community_recruit, R.id.iv_community_meeting, R.id.iv_community_other})
    public void onClick(View v) {

        // All four entries open the same MICAcademicActivity_ screen. Only the "Type" extra
        // differs: academic 1, other 2, recruit 3, meeting 4. Keep these numbers in step with
        // whatever reads "Type" there.
        switch (v.getId()) {
            case R.id.iv_community_academic://学术
                Intent academicIntent = new Intent(this, MICAcademicActivity_.class);
                academicIntent.putExtra("Type", 1);
                startActivity(academicIntent);
                break;
            case R.id.iv_community_recruit://招聘
                Intent recruitIntent = new Intent(this, MICAcademicActivity_.class);
                recruitIntent.putExtra("Type", 3);
                startActivity(recruitIntent);
                break;
            case R.id.iv_community_meeting://会议
                Intent meetingIntent = new Intent(this, MICAcademicActivity_.class);
                meetingIntent.putExtra("Type", 4);
                startActivity(meetingIntent);
                break;
            case R.id.iv_community_other://其他
                Intent otherIntent = new Intent(this, MICAcademicActivity_.class);
                otherIntent.putExtra("Type", 2);
                startActivity(otherIntent);
                break;
            default:
                break;
        }
    }

    private void initListView() {

        // BOTH turns on pull-down and pull-up. With the activity registered as listener, they
        // reach onPullDownToRefresh and onPullUpToRefresh.
        listLView.setMode(PullToRefreshBase.Mode.BOTH);
        listLView.setOnRefreshListener(this);
        adapter = new MyAdapter(this, list, R.layout.item_community_section);
        listLView.setAdapter(adapter);
        listLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                showShortToast(id + "");
            }
        });
    }

    /**
     * 获取社区的板块列表
     * 请求参数：
     * page:页号
     * perpage:每页多少记录
     *
     */
    private void sections(final int page, int perpage) {

        // The parameter page shadows the field. The callback uses the final parameter to decide
        // whether to clear and what to commit. Example: the field is 2 and a pull-up asks for 3.
        // On success the old rows stay, the new rows are appended and the field becomes 3. On
        // failure the field stays 2.
        BbsRequest.sections(page, perpage, new ResultCallback<SectionResult>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "sections=" + e.getMessage());
                showShortToast("请求失败");
            }

            @Override
            public void onSuccess(String responseString, SectionResult response) {
                L.e("http", "sections=" + responseString);
                // Any code other than 0 leaves the list and page as they were and shows the server
                // message.
                if (response.code == 0) {

                    // Page 1 means a fresh load, from init or pull-down, so old rows are dropped
                    // before adding.
                    if (page == 1) {
                        list.clear();
                    }

                    // A null sections array adds no rows.
                    if (response.sections != null) {
                        list.addAll(response.sections);
                        // The outer this is needed because the parameter of the same name hides
                        // the field.
                        MICommunityActivity.this.page = page;
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    showShortToast(response.message);
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();

                // Ends the pull-to-refresh header or footer animation. Without this the list would
                // stay in its refreshing state.
                listLView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 makes the reply clear the list instead of appending to it.
        page = 1;
        sections(page, PERPAGE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next page; page moves on only once that page has come.
        sections(page + 1, PERPAGE);
    }

    /**
     * Binds each section row only to its icon, loaded from sectionIconUrl, with
     * R.mipmap.ic_common_imgerror_default passed to displayImage. No text is set on the row.
     */
    class MyAdapter extends CommonAdapter<SectionResult.SectionsEntity> {
        public MyAdapter(Context context, List<SectionResult.SectionsEntity> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, SectionResult.SectionsEntity itemData) {
            holder.displayImage(R.id.iv_item_img, itemData.sectionIconUrl, R.mipmap.ic_common_imgerror_default);
        }
    }

}
