/*
 * Shows a server-backed, paged list of cases in a pull-to-refresh list: pulling down reloads page
 * one, and pulling up asks for the page after the field page. Every request goes through posts(),
 * whose callback either replaces the shared list (page 1) or appends to it, and then refreshes the
 * adapter and the empty-state text. The field page advances only when a response brings a posts
 * array. EventBus events for a committed case or a chosen filter type reset to page 1 and reload;
 * the fragment is registered on the bus from onCreate until onDestroy.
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_midlatest)
public class MIDLatestFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

  @ViewById(R.id.lv_debate_latest_list) PullToRefreshListView listLView;
  @ViewById(R.id.tv_nodata) TextView nodataTView;

  /**
   * Page size sent with every request.
   */
  private static final int PERPAGE = 20;
  /**
   * Backing list shared with the adapter; it is changed in place so that notifyDataSetChanged
   * shows the new rows.
   */
  private List<PostResult.PostsEntity> list = new ArrayList<>();
  private LatestCaseAdapter adapter;

  /**
   * One-based number of the last page whose response held posts; for example a pull-up that loads
   * page 2 leaves it at 2.
   */
  private int page = 1;
  /**
   * Filter sent with every request; it is replaced by the number carried in a
   * CASE_LATEST_SELECTED_TYPE event.
   */
  private int filterType = 1;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return null;
  }

  @Override public void onBackPressed() {

  }

  @Override public void onCreate(Bundle savedInstanceState) {
    // The isRegistered check keeps a second onCreate from registering twice, which EventBus
    // rejects with an exception.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    super.onCreate(savedInstanceState);
  }

  @Override public void onDestroy() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    super.onDestroy();
  }

  @AfterViews public void init() {
    L.e("init");
    initListView();
    posts(0, filterType, 0, page, PERPAGE, WKModel.getInstance().openKey);
  }

  /**
   * BOTH enables pulling down and pulling up, which reach onPullDownToRefresh and
   * onPullUpToRefresh below.
   */
  private void initListView() {
    listLView.setMode(PullToRefreshBase.Mode.BOTH);
    listLView.setOnRefreshListener(this);
    adapter = new LatestCaseAdapter(getActivity(), list, R.layout.item_latest_case);
    listLView.setAdapter(adapter);
    listLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), MIDCaseDetailActivity_.class);
        // The row id is used as the index into list to find the postId passed to the detail
        // screen.
        intent.putExtra("PostId", list.get((int) id).postId);
        startActivity(intent);
      }
    });
  }

  @Click({ R.id.iv_debate_latest_menu })
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_debate_latest_menu:
        Intent intent = new Intent(getActivity(), MIDSelectActivity_.class);
        startActivity(intent);
        break;
    }
  }

  /**
   * EventBus calls this on the main thread, going by its method name, so the list and views can be
   * changed directly.
   */
  public void onEventMainThread(CommonEvent event) {
    if (event.code == EventCode.COMMIT_CASE_SUCCESS) {
      page = 1;
      posts(0, filterType, 0, page, PERPAGE, WKModel.getInstance().openKey);
    }
    if (event.code == EventCode.CASE_LATEST_SELECTED_TYPE) {
      // The event text must be a decimal integer; other text throws NumberFormatException before
      // any reload.
      filterType = Integer.parseInt(event.text);
      page = 1;
      posts(0, filterType, 0, page, PERPAGE, WKModel.getInstance().openKey);
    }
  }

  /**
   * The final page parameter shadows the field, so the callback sees the page that was requested
   * rather than the one stored now.
   */
  private void posts(int contentType, int filterType, int caseTypeId, final int page, int perpage, String openKey) {
    CaseRequest.posts(contentType, filterType, caseTypeId, page, perpage, openKey, new ResultCallback<PostResult>() {

      @Override public void onFailed(Request request, Exception e) {
        L.e("http", "posts=" + e.getMessage());
        showShortToast("请求失败");
      }

      @Override public void onSuccess(String string, PostResult response) {
        L.e("http", "posts=" + string);
        if (response.code == 0) {
          if (page == 1) {
            list.clear();
          }
          if (response.posts != null) {
            list.addAll(response.posts);
            // Any non-null array, even an empty one, advances page; a pull-up for page 3 that
            // returns [] leaves page at 3.
            MIDLatestFragment.this.page = page;
          }
          adapter.notifyDataSetChanged();
        } else {
          showShortToast(response.message);
        }
        // Runs for error codes as well, so an empty list shows the no-data text whatever the
        // outcome.
        if (list.size() == 0) {
          nodataTView.setVisibility(View.VISIBLE);
        } else {
          nodataTView.setVisibility(View.GONE);
          listLView.setVisibility(View.VISIBLE);
        }
      }

      // Ends the pull-to-refresh animation started by either pull direction.
      @Override public void onAfter() {
        super.onAfter();
        listLView.onRefreshComplete();
      }
    });
  }

  @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    page = 1;
    posts(0, filterType, 0, page, PERPAGE, WKModel.getInstance().openKey);
  }

  @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    // Asks for the next page; page moves on only once that page has come.
    posts(0, filterType, 0, page + 1, PERPAGE, WKModel.getInstance().openKey);
  }
}
