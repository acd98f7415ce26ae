/*
 * Shows a paged, pull-to-refresh list of the users that the signed-in user follows, using
 * WKModel's userId and openKey. init loads page 1 once the views are bound. Pulling down reloads
 * page 1 and pulling up asks for currentPage+1, both through focus. The focus callback clears the
 * shared list only for page 1, appends the results, records the page and notifies the adapter. The
 * adapter was built from that same list object, so rows change only by mutating it, and tapping a
 * row opens MPFriendDetailActivity_ for that user.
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
import com.zalvitor.wk.domain.result.FocusResult;
import com.zalvitor.wk.net.MyRequest;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mpfocus)
public class MPFocusActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewById(R.id.tv_common_toptitle)
    TextView topTitleTView;
    @ViewById(R.id.lv_private_focus)
    PullToRefreshListView listLView;
    @ViewById(R.id.tv_nodata)
    TextView nodataTView;

    private UserAdapter adapter;
    /**
     * The same list object is handed to the adapter in initListView; focus only clears and appends
     * to it and then calls notifyDataSetChanged.
     */
    private List<UserInfo> list=new ArrayList<>();
    /**
     * This is the last page that arrived successfully. It starts at 1 and is only advanced in
     * onSuccess, so after a failed pull-up the next pull-up asks for the same page again.
     */
    private int currentPage=1;
    private int perpage=20;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void processExtraData() {

    }

    /**
     * Runs after the annotated views are injected. The list view is set up before the first
     * request so that the adapter and the refresh control exist when the callback touches them.
     */
    @AfterViews
    public void init(){
        topTitleTView.setText("关注");
        initListView();

        currentPage=1;
        focus(WKModel.getInstance().userId,currentPage,perpage,WKModel.getInstance().openKey);
    }


    private void initListView() {
        // BOTH turns on the two callbacks below: pull-down reloads from page 1 and pull-up fetches
        // the next page.
        listLView.setMode(PullToRefreshBase.Mode.BOTH);
        listLView.setOnRefreshListener(this);
        adapter=new UserAdapter(this,list,R.layout.item_user);
        listLView.setAdapter(adapter);
        listLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getApplication(), MPFriendDetailActivity_.class);
                // The row id is used as the index into list. The chosen user's userid goes out as
                // the "UserId" extra, which MPFriendDetailActivity reads through @Extra.
                intent.putExtra("UserId",list.get((int) id).userid);
                startActivity(intent);
            }
        });
    }

    //---------------------------------网络请求---------------------------------//
    private void focus(int userid,final int page,int perpage,String openKey){
        // page is final so the callback can tell replace from append. For example, a pull-up with
        // currentPage 2 sends page 3, and on success it appends the rows and sets currentPage to
        // 3.
        MyRequest.focus(userid, page, perpage, openKey, new ResultCallback<FocusResult>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "focus=" + e.getMessage());
            }

            @Override
            public void onSuccess(String string, FocusResult response) {
                L.e("http","focus="+string);
                // With a nonzero code the list is left untouched, and only the empty-view
                // visibility below is recomputed.
                if(response.code==0){
                    // A null focus array keeps the existing rows, so on a later page earlier
                    // results stay and only the toast appears.
                    if(response.focus==null){
                        showShortToast("还没有关注任何人哦~");
                    }else{
                        if(page==1)list.clear();
                        list.addAll(response.focus);
                        currentPage=page;
                        adapter.notifyDataSetChanged();
                    }
                }

                // Runs for every successful response, including a nonzero code, so the no-data
                // text shows whenever the list ends up empty and hides otherwise.
                if(list.size()==0){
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
                // Ends the pull indicator started by either refresh direction once the request has
                // finished.
                listLView.onRefreshComplete();
            }
        });
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset before asking, so that the page-1 response clears the old rows instead of
        // appending to them.
        currentPage=1;
        focus(WKModel.getInstance().userId,currentPage,perpage,WKModel.getInstance().openKey);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next page; currentPage moves on only once that page has come. The response
        // is appended because the page is not 1.
        focus(WKModel.getInstance().userId,currentPage+1,perpage,WKModel.getInstance().openKey);
    }
}
