/*
 * Shows another user's profile, identified by the "UserId" extra, together with a paged
 * pull-to-refresh list of their posts and a two-tab pager of MPFCaseFragment and
 * MPFCommunityFragment. init wires the list, starts the profile and first-page post requests, and
 * then builds the pager. Posts follow the same paging rule as the follow list: page 1 replaces the
 * rows, later pages append, and page only advances on success. isFocus is first taken from the
 * profile and then flipped by the follow and unfollow callbacks, and it decides which request the
 * follow button sends. The tab labels, the pager adapter and the page listener all share textViews
 * and mFragments, indexed 0 for the case tab and 1 for the community tab.
 */
package com.zalvitor.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrino.core.adapter.CommonAdapter;
import com.solrino.core.adapter.ViewHolder;
import com.solrino.core.base.BaseActivity;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;
import com.solrino.core.utils.UniversalimageloaderUtil;
import com.solrino.core.widget.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.activity.fragment.MPFCaseFragment;
import com.zalvitor.wk.activity.fragment.MPFCommunityFragment;
import com.zalvitor.wk.domain.UserInfo;
import com.zalvitor.wk.domain.result.MyPostResult;
import com.zalvitor.wk.domain.result.UserInfoResult;
import com.zalvitor.wk.net.CommonRequest;
import com.zalvitor.wk.net.MyRequest;
import com.zalvitor.wk.net.UserRequset;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_mpfriend_detail)
public class MPFriendDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Serves two purposes: it is the tab selected at start and the contentType passed to posts for
     * every page, so the post list always asks for type 0.
     */
    private static final int DEFAULT_INDEX=0;
    private static final int PERPAGE=20;
    /**
     * Filled from the intent extra that MPFocusActivity sets. It drives every request and both
     * pager fragments.
     */
    @Extra("UserId")
    int userId;

    @ViewById(R.id.iv_frienddetail_headphoto)
    CircleImageView headCIView;
    @ViewById(R.id.tv_frienddetail_sex)
    TextView sexTView;
    @ViewById(R.id.tv_frienddetail_nick)
    TextView nickTView;
    @ViewById(R.id.tv_frienddetail_addr)
    TextView addrTView;
    @ViewById(R.id.tv_frienddetail_fancount)
    TextView fancountTView;
    @ViewById(R.id.tv_frienddetail_focuscount)
    TextView focuscountTView;
    @ViewById(R.id.tv_frienddetail_score)
    TextView scoreTView;
    @ViewById(R.id.tv_frienddetail_msgcount)
    TextView postcountTView;
    @ViewById(R.id.tv_frienddetail_focus)
    TextView focusTView;

    @ViewById(R.id.tv_detail_case)//病例
            TextView caseTView;
    @ViewById(R.id.tv_detail_community)//社区
            TextView communityTView;
    @ViewById(R.id.vp_main_frags)
    ViewPager fragsVPager;
    private BTTFragmentPagerAdapter mAdapter;
    private BTTOnPageChangeListener mListener;
    /**
     * Tab labels indexed like the pager positions. It is built in initPager, which must run before
     * resetTabBtn or onPageSelected touches it.
     */
    private   TextView[] textViews;

    @ViewById(R.id.lv_list)
    PullToRefreshListView listLView;
    private MyAdapter adapter;


    /**
     * Last profile received. It is assigned only when a successful response actually carries
     * userinfo.
     */
    UserInfo userInfo;

    int[] bgLeftNormalResId={R.drawable.shape_left_corner_green_fill_white,R.drawable.shape_left_corner_green_fill_green};
    int[] bgRightFocusResId={R.drawable.shape_right_corner_green_fill_white,R.drawable.shape_right_corner_green_fill_green};

    /**
     * Pager pages in tab order. The pager adapter reads them by position, so this order must match
     * textViews.
     */
    private List<Fragment> mFragments=new ArrayList<>();


    private List<MyPostResult.PostsEntity> list=new ArrayList<>();
    /**
     * Last post page that loaded. It is advanced only in onSuccess, so a failed pull-up retries
     * the same page.
     */
    private int page=1;

    /**
     * Stays false until the profile arrives, so a tap on the follow button before then sends
     * addFocus.
     */
    private boolean isFocus=false;//false未关注，true已关注
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void processExtraData() {
    }

    /**
     * The list is wired before posts is called so its adapter and refresh control exist for the
     * callback. initPager comes last and fills textViews and mFragments for the tab handlers.
     */
    @AfterViews
    public void init(){
        initListView();

        userinfo(userId);
        posts(userId,DEFAULT_INDEX,page,PERPAGE);

        initPager();
    }


    private void initPager() {
        textViews=new TextView[]{caseTView,communityTView};

        // The add order fixes the positions: index 0 is the case fragment, matching caseTView at
        // textViews[0].
        mFragments.add(MPFCaseFragment.newInstance(userId));
        mFragments.add(MPFCommunityFragment.newInstance(userId));
        mAdapter=new BTTFragmentPagerAdapter(getSupportFragmentManager());
        mListener=new BTTOnPageChangeListener();

        fragsVPager.setAdapter(mAdapter);
        fragsVPager.setOnPageChangeListener(mListener);

        // ViewPager reports onPageSelected only when the item changes, and it already starts at 0.
        // Calling the listener directly is what paints tab 0 as selected.
        mListener.onPageSelected(DEFAULT_INDEX);
        fragsVPager.setCurrentItem(DEFAULT_INDEX);
    }


    private void initListView() {
        listLView.setMode(PullToRefreshBase.Mode.BOTH);
        listLView.setOnRefreshListener(this);
        adapter=new MyAdapter(this,list,R.layout.item_msg);
        listLView.setAdapter(adapter);
        listLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap only shows the row id in a toast.
                showShortToast(""+id);
            }
        });
    }

    //---------------------------------布局点击监听---------------------------------//
    @Click({R.id.tv_frienddetail_report,R.id.tv_frienddetail_send,R.id.tv_frienddetail_focus})
    public void onClick(View v){
        Intent intent=null;
        // Report and send both start their screen with the same UserId extra. The focus button
        // chooses its request from isFocus.
        switch (v.getId()){
            case R.id.tv_frienddetail_report://举报
                intent=new Intent(this,MPReportActivity_.class);
                intent.putExtra("UserId",userId);
                startActivity(intent);
                break;
            case R.id.tv_frienddetail_send://发消息
                intent=new Intent(this,ChatActivity_.class);
                intent.putExtra("UserId",userId);
                startActivity(intent);
                break;
            case R.id.tv_frienddetail_focus://关注
                // isFocus changes only when the server confirms, so until a response arrives
                // repeated taps send the same request.
                if(isFocus){
                    cancelFocus(userId,WKModel.getInstance().openKey);
                }else{
                    addFocus(userId,WKModel.getInstance().openKey);
                }
                break;

                default:break;
        }
    }
    @Click({R.id.tv_detail_case,R.id.tv_detail_community})
    public void onTabClick(View v){
        // Unknown ids fall back to 0, the case tab.
        int index=0;
        switch (v.getId()){
            case R.id.tv_detail_case://病历
                index=0;
                break;
            case R.id.tv_detail_community://社区
                index=1;
                break;

                default:break;
        }
        // Highlights the tab first and then moves the pager. If the page actually changes, the
        // listener fires again and repaints the same tab.
        mListener.onPageSelected(index);
        fragsVPager.setCurrentItem(index);
    }

    //---------------------------------网络请求---------------------------------//
    private void userinfo(int userId){
        UserRequset.userinfo(userId, new ResultCallback<UserInfoResult>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "userinfo=" + e.getMessage());
                showShortToast("请求失败");
            }

            @Override
            public void onSuccess(String string, UserInfoResult response) {
                L.e("http","userinfo="+string);
                // Three outcomes: code 0 with userinfo fills the header, code 0 without it shows a
                // toast, and any other code shows the server's message.
                if(response.code==0){
                    if(response.userinfo!=null){
                        userInfo=response.userinfo;
                        toUpdateUserInfo(userInfo);
                    }else{
                        showShortToast("获取好友信息失败");
                    }
                }else{
                    showShortToast(response.message);
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The profile and follow requests block with a loading dialog. The post list
                // relies on the pull indicator instead.
                showLoadingDialog();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                cancelLoadingDialog();
            }
        });
    }
    private void posts(int userid,int contentType,final int page,int perpage){
        // The first argument is null and contentType is DEFAULT_INDEX. page is final so the
        // callback can decide whether to replace or append.
        MyRequest.posts(null, userid, contentType, page, perpage, new ResultCallback<MyPostResult>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "posts=" + e.getMessage());
            }

            @Override
            public void onSuccess(String string, MyPostResult response) {
                L.e("http","posts="+string);
                if(response.code==0){
                    // The label uses paginator.totalCount, not the rows loaded. For example, with
                    // two pages of 20 loaded and totalCount 57, it reads 57.
                    postcountTView.setText("TA的帖子（"+response.paginator.totalCount+"）");
                    if(page==1)list.clear();
                    list.addAll(response.posts);
                    // Qualified because the parameter page shadows the field. A pull-up from page
                    // 2 requests 3, and only this line moves the field to 3.
                    MPFriendDetailActivity.this.page=page;
                    adapter.notifyDataSetChanged();
                }else{
                    showShortToast(response.message);
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Ends the pull indicator for both refresh directions once the request is done.
                listLView.onRefreshComplete();
            }
        });
    }
    //关注
    private void addFocus(int userid,String openKey){
        CommonRequest.addFocus(userid, openKey, new ResultCallback<JSONObject>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "addFocus=" + e.getMessage());
                showShortToast("请求失败");
            }

            @Override
            public void onSuccess(String string, JSONObject response) {
                L.e("http", "addFocus=" + string);
                try {
                    // org.json getInt throws JSONException when "code" is missing or not a number.
                    // The catch below reports that the same way as a network failure.
                    if (response.getInt("code") == 0) {
                        //关注成功
                        isFocus=true;
                        // setCompoundDrawables draws nothing unless the drawable has bounds, so
                        // the bounds are set to its minimum size first.
                        Drawable draw1 =getResources().getDrawable(R.drawable.ic_cancel_focus_2);
                        draw1.setBounds(0, 0, draw1.getMinimumWidth(), draw1.getMinimumHeight());
                        focusTView.setCompoundDrawables(draw1, null, null, null);
                        // The button now offers to unfollow, and the next tap will call
                        // cancelFocus.
                        focusTView.setText("取消关注");
                    } else {
                        showShortToast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showShortToast("请求失败");
                }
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
    //取消关注
    private void cancelFocus(int userid,String openKey){
        CommonRequest.cancelFocus(userid, openKey, new ResultCallback<JSONObject>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "cancelFocus=" + e.getMessage());
                showShortToast("请求失败");
            }

            @Override
            public void onSuccess(String string, JSONObject response) {
                L.e("http", "cancelFocus=" + string);
                try {
                    // Mirror of addFocus: on code 0 it clears isFocus and switches the button back
                    // to the follow icon and text.
                    if (response.getInt("code") == 0) {
                        //取消关注成功
                        isFocus=false;
                        Drawable draw1 =getResources().getDrawable(R.drawable.ic_add_focus_2);
                        draw1.setBounds(0, 0, draw1.getMinimumWidth(), draw1.getMinimumHeight());
                        focusTView.setCompoundDrawables(draw1, null, null, null);
                        focusTView.setText("关注");
                    } else {
                        showShortToast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showShortToast("请求失败");
                }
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
    //---------------------------------自定义方法---------------------------------//
    private void toUpdateUserInfo(UserInfo userInfo){

        // R.mipmap.icon_common_headphoto is passed as the fallback image for the avatar.
        UniversalimageloaderUtil.displayImage(userInfo.headerIconUrl,headCIView,R.mipmap.icon_common_headphoto);
        // Any value other than exactly "男", including null, is shown as "女".
        sexTView.setText("男".equals(userInfo.gender) ? "男" : "女");
        nickTView.setText(userInfo.nickname);
        addrTView.setText(userInfo.city);
        fancountTView.setText("粉丝 " + userInfo.fansNums);
        focuscountTView.setText("关注 " + userInfo.focusNums);
        scoreTView.setText("学术分：" + userInfo.academicScore);

        // Any nonzero isFocused counts as followed, so 1 and 2 both set isFocus true.
        isFocus=userInfo.isFocused==0?false:true;//关注
        // Uses the same icon and text pairs as the follow and unfollow callbacks, so the button
        // looks the same whichever path set the state.
        if(isFocus){
            Drawable draw1 =getResources().getDrawable(R.drawable.ic_cancel_focus_2);
            draw1.setBounds(0, 0, draw1.getMinimumWidth(), draw1.getMinimumHeight());
            focusTView.setCompoundDrawables(draw1, null, null, null);
            focusTView.setText("取消关注");
        }else{
            Drawable draw1 =getResources().getDrawable(R.drawable.ic_add_focus_2);
            draw1.setBounds(0, 0, draw1.getMinimumWidth(), draw1.getMinimumHeight());
            focusTView.setCompoundDrawables(draw1, null, null, null);
            focusTView.setText("关注");
        }
    }

    //---------------------------------内部类---------------------------------//
    class MyAdapter extends CommonAdapter<MyPostResult.PostsEntity>{
        public MyAdapter(Context context, List<MyPostResult.PostsEntity> list, int layoutId) {
            super(context, list, layoutId);
        }
        @Override
        public void convert(ViewHolder viewHolder, MyPostResult.PostsEntity postsEntity) {
            // contentType 0 is labelled as a case and any other value as community. The reply and
            // like counts are turned into text by concatenation.
            viewHolder.setText(R.id.tv_item_msg_name,postsEntity.title)
                    .setText(R.id.tv_item_msg_type,postsEntity.contentType==0?"病例":"社区")
                    .setText(R.id.tv_item_msg_content,postsEntity.content)
                    .setText(R.id.tv_item_msg_time,postsEntity.sendTime)
                    .setText(R.id.tv_item_msg_comment,""+postsEntity.replyNums)
                    .setText(R.id.tv_item_msg_good,""+postsEntity.loveNums)
                    .displayImage(R.id.iv_item_msg_headphoto,postsEntity.headerIconUrl,R.mipmap.icon_common_headphoto)
            ;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset before the request, so the page-1 response clears the old posts instead of
        // appending.
        page=1;
        posts(userId,DEFAULT_INDEX,page,PERPAGE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Next page, with the same content type as the first load; page moves on only once that
        // page has come.
        posts(userId,DEFAULT_INDEX,page+1,PERPAGE);
    }




    /**
     * Returns every tab to its unselected look: app-colour text on a white fill, with the
     * left-corner shape for index 0 and the right-corner shape for index 1. Any other index is
     * left as it is.
     */
    protected void resetTabBtn() {
        int counts = textViews.length;
        for (int i = 0; i < counts; i++)
        {
            switch (i)
            {
                case 0:
                    textViews[i].setTextColor(getResources().getColor(R.color.app_color));
                    textViews[i].setBackgroundResource(R.drawable.shape_left_corner_green_fill_white);
                    break;
                case 1:
                    textViews[i].setTextColor(getResources().getColor(R.color.app_color));
                    textViews[i].setBackgroundResource(R.drawable.shape_right_corner_green_fill_white);
                    break;
            }
        }
    }
    /**
     * Serves pages straight from mFragments by position, so the fragments created in initPager are
     * the ones shown.
     */
    private class BTTFragmentPagerAdapter extends FragmentPagerAdapter
    {

        public BTTFragmentPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return mFragments.get(position);
        }

        @Override
        public int getCount()
        {

            return mFragments.size();
        }

    }

    /**
     * Keeps the tab highlight in step with the pager. It fires on swipes and is also called
     * directly from initPager and onTabClick.
     */
    private class BTTOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        private int currentIndex;

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            // Clears all tabs first so that only the selected one ends up with white text on the
            // green fill.
            resetTabBtn();
            L.v( "切换页position=" + position);
            switch (position) {
                case 0://病例
                    textViews[position].setTextColor(getResources().getColor(R.color.white));
                    textViews[position].setBackgroundResource(R.drawable.shape_left_corner_green_fill_green);
                    break;
                case 1://社区
                    textViews[position].setTextColor(getResources().getColor(R.color.white));
                    textViews[position].setBackgroundResource(R.drawable.shape_right_corner_green_fill_green);
                    break;
            }
            currentIndex = position;
        }
    }
}
