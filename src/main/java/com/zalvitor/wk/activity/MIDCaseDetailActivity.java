/*
 * Shows one post, chosen by the PostId extra, with its pictures, its likers, its comments and a
 * bottom bar for comment, collect, like and share actions. init builds the adapters and then
 * starts two independent requests: postDetails fills the header, the picture column and the liker
 * grid, and comments loads the first page of comments. postDetails also seeds the shared state
 * (isCollect, isGood, commentCount, goodCount, userid, shareUrl). Later handlers change that state
 * locally when a request succeeds, rather than fetching the post again. One edit overlay
 * (editView) serves both new comments and replies; isReply and commentId decide which request the
 * send button makes. Every request goes through a ResultCallback whose onBefore and onAfter show
 * and hide a loading indicator around the call.
 */
package com.zalvitor.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.solrino.core.adapter.CommonAdapter;
import com.solrino.core.adapter.ViewHolder;
import com.solrino.core.base.BaseActivity;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.DateUtil;
import com.solrino.core.utils.DensityUtil;
import com.solrino.core.utils.L;
import com.solrino.core.utils.ScreenUtil;
import com.solrino.core.utils.UniversalimageloaderUtil;
import com.solrino.core.widget.CircleImageView;
import com.solrino.core.widget.CustomGridView;
import com.solrino.core.widget.CustomListView;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.domain.result.CommentCaseResult;
import com.zalvitor.wk.domain.result.PostDetailsResult;
import com.zalvitor.wk.net.CaseRequest;
import com.zalvitor.wk.net.CommonRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_midcase_detail)
public class MIDCaseDetailActivity extends BaseActivity {

    @ViewById(R.id.tv_common_toptitle)
    TextView toptitleTView;

    @ViewById(R.id.tv_detail_good)
    TextView goodTView;
    @ViewById(R.id.gv_detail_good)
    CustomGridView goodGView;
    /**
     * Backing list for the liker avatar grid. postDetails refills it with clear and addAll, so the
     * adapter keeps the same list instance and only needs notifyDataSetChanged.
     */
    private List<PostDetailsResult.PostEntity.LoversEntity> goodList = new ArrayList<>();
    private FriendGVAdapter goodAdapter;

    @ViewById(R.id.iv_detail_headphoto)
    CircleImageView headphotoIView;
    @ViewById(R.id.tv_detail_nick)
    TextView nickTView;
    @ViewById(R.id.tv_detail_time)
    TextView timeTView;
    @ViewById(R.id.tv_detail_title)
    TextView titleTView;
    @ViewById(R.id.tv_detail_content)
    TextView contentTView;
    @ViewById(R.id.gv_imgs)
    CustomListView imgLView;
    /**
     * imgList is filled by splitting the post's comma-separated pics string. postDetails reads it
     * to create one ImageView per picture inside imgsLLay.
     */
    private GVAdapter imgAdapter;
    private List<String> imgList = new ArrayList<>();
    @ViewById(R.id.lv_detail_list)
    CustomListView listLView;
    private MyAdapter adapter;
    /**
     * Holds the comments of every page loaded so far. page is 1-based, and the comments callback
     * clears this list only for page 1, so any other page would be appended.
     */
    private List<CommentCaseResult.CommentsEntity> list = new ArrayList<>();
    private int page = 1;
    /**
     * Page size sent with every comments request.
     */
    private static final int PERPAGE = 20;

    @ViewById(R.id.tv_detail_refresh)
    TextView refreshTView;
    @ViewById(R.id.pb_detail_refreshing)
    ProgressBar refreshPBar;

    @ViewById(R.id.iv_detail_focus)
    ImageView focusIView;

    @ViewById(R.id.rl_detail_write)
    View writeView;

    @ViewById(R.id.rl_detail_collect)
    View collectView;
    @ViewById(R.id.iv_detail_collect)
    ImageView collectIView;
    @ViewById(R.id.iv_detail_good)
    ImageView goodIView;
    @ViewById(R.id.tv_detail_commentnum)
    TextView commentnumTView;
    @ViewById(R.id.tv_detail_goodnum)
    TextView goodnumTView;
    /**
     * These mirror the server state received in postDetails. The flags change only after an add or
     * cancel request succeeds, and each toggle handler reads them to choose which request to send
     * next.
     */
    private boolean isCollect = false;
    private boolean isGood = false;
    /**
     * Nothing in this class reads or writes collectCount after it is declared.
     */
    private int collectCount = 0;
    private int goodCount = 0;
    private int commentCount = 0;

    @ViewById(R.id.rl_detail_comment)
    View commentView;
    @ViewById(R.id.rl_detail_good)
    View goodView;
    @ViewById(R.id.ll_imgs)
    LinearLayout imgsLLay;
    @ViewById(R.id.ll_detail_good)
    LinearLayout goodLLay;
    @ViewById(R.id.tv_detail_commentcount)
    TextView commentcountTView;

    @ViewById(R.id.rl_detail_share)
    View shareView;
    @ViewById(R.id.rl_share)
    View shareShowView;
    /**
     * Empty until postDetails succeeds, so a share started before that passes an empty link.
     */
    String shareUrl = "";

    @ViewById(R.id.et_detail_comment)
    EditText commentEText;
    @ViewById(R.id.tv_detail_send)
    TextView sendTView;
    @ViewById(R.id.rl_detail_edit)
    View editView;

    /**
     * Post id taken from the starting intent. It is used for the details, comments, addComment,
     * fav and love requests.
     */
    @Extra("PostId")
    int postId;

    /**
     * When true, send posts a reply to commentId; when false, send adds a top-level comment to the
     * post.
     */
    private boolean isReply = false;
    private int commentId;
    /**
     * Author of the post, taken from postDetails. It stays at the int default 0 until that request
     * succeeds, and both the avatar click and the follow click use it.
     */
    int userid;

    @ViewById(R.id.rl_root)
    RelativeLayout rootRLay;

    @Override
    protected void processExtraData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after view injection. The adapters are created before the requests start because the
     * success callbacks call notifyDataSetChanged on them.
     */
    @AfterViews
    public void init() {
        toptitleTView.setText("详情");

        L.e("123456", "postId=" + postId);

        initListView();
        initGridView();
        initGoodGridView();

        // The two requests are not chained, so their callbacks can arrive in either order. Each
        // one touches only its own views, except that addComment and replyComment change
        // commentCount.
        postDetails(postId);
        comments(postId, page, PERPAGE);
    }

    private void initGoodGridView() {
        goodAdapter = new FriendGVAdapter(this, goodList,
                R.layout.item_gv_friend);
        goodGView.setAdapter(goodAdapter);
    }

    private void initGridView() {
        imgAdapter = new GVAdapter(this, imgList, R.layout.item_single_img);
    }

    private void initListView() {
        adapter = new MyAdapter(this, list, R.layout.item_case_comment);
        listLView.setAdapter(adapter);
        // Tapping a comment row switches the overlay into reply mode aimed at that comment's id
        // and shows the sender's name as the hint.
        listLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editView.setVisibility(View.VISIBLE);
                isReply = true;

                // The row id is cast to int and used directly as the index into list.
                CommentCaseResult.CommentsEntity comment = list.get((int) id);
                commentId = comment.commentId;
                commentEText.setHint("回复 " + comment.sendUserName);
            }
        });
    }

    /**
     * Handles the author avatar, the follow button, the refresh text, the overlay background and
     * the send button.
     */
    @Click({R.id.iv_detail_headphoto, R.id.iv_detail_focus, R.id.tv_detail_refresh, R.id.rl_detail_edit, R.id.tv_detail_send})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_detail_headphoto:
                // Opens the author's profile using userid, so before postDetails succeeds the id
                // sent is 0.
                Intent intent = new Intent(context, MPFriendDetailActivity_.class);
                intent.putExtra("UserId", userid);
                context.startActivity(intent);
                break;
            case R.id.iv_detail_focus:
                addFocus(userid, WKModel.getInstance().openKey);
                break;
            case R.id.tv_detail_refresh:
                // Setting page to 1 makes the comments callback replace the list instead of
                // appending to it.
                page = 1;
                comments(postId, page, PERPAGE);
                break;
            case R.id.rl_detail_edit:
                // A tap on the overlay background follows the back path, which clears the text and
                // hides the editor.
                onBackPressed();
                break;
            case R.id.tv_detail_send:
                String content = commentEText.getText().toString();
                // Empty input stops here with a toast, so no request is sent and the overlay stays
                // open.
                if (TextUtils.isEmpty(content)) {
                    showShortToast("请输入评论内容");
                    return;
                }
                // The mode comes from whichever action opened the overlay last: a row tap sets
                // reply mode, the write button clears it.
                if (isReply) {
                    replyComment(commentId, content, WKModel.getInstance().openKey);
                } else {
                    addComment(postId, content, WKModel.getInstance().openKey);
                }
                break;
        }


    }

    /**
     * rl_detail_comment is registered here but has no case in the switch, so clicks on it reach
     * this method and do nothing.
     */
    @Click({R.id.rl_detail_write, R.id.rl_detail_collect, R.id.rl_detail_good, R.id.rl_detail_comment, R.id.rl_detail_share})
    public void onBottomClick(View v) {
        switch (v.getId()) {
            case R.id.rl_detail_write:
                // Resets reply mode so that a reply target picked earlier is not reused for a new
                // comment.
                isReply = false;
                commentEText.setHint("请发表评论");
                editView.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_detail_collect:
                if (isCollect) {
                    // Both the add and the cancel request pass the post id as favId with
                    // contentType 0. The current isCollect value decides which of the two is sent.
                    cancelFav(postId, 0, WKModel.getInstance().openKey);
                } else {
                    addFav(postId, 0, WKModel.getInstance().openKey);
                }
                break;
            case R.id.rl_detail_good:
                if (isGood) {
                    // Like toggling works the same way: isGood chooses cancelLove or addLove, and
                    // only a successful response flips it.
                    cancelLove(postId, WKModel.getInstance().openKey);
                } else {
                    addLove(postId, WKModel.getInstance().openKey);
                }
                break;
            case R.id.rl_detail_share:
                L.e("123456", "分享shareurl=" + shareUrl);
                // The share text is fixed; shareUrl comes from the last successful postDetails.
                shareApp("分享个好东西给你喲", shareUrl);
                break;
        }
    }

    /**
     * 应用分享
     */
    private void shareApp(String shareContent, String shareUrl) {
        // Initializes ShareSDK on every share before building a new OnekeyShare. shareUrl serves
        // as the title link, the url and the site url, and is also appended straight after
        // shareContent in the text, with no separator.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();

        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setSilent(true);

        oks.setViewToShare(rootRLay);

        // title标题
        oks.setTitle(getString(R.string.app_name));
        // titleUrl是标题的网络链接
        oks.setTitleUrl(shareUrl);
        // text是分享文本
        oks.setText(shareContent + shareUrl);
        oks.setUrl(shareUrl);
        // comment是我对这条分享的评论
        oks.setComment(shareContent);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(shareUrl);

        // 启动分享GUI
        oks.show(this);
    }


    /**
     * Handles the buttons of the share panel (shareShowView). The wechat button only shows a
     * toast; cancel hides the panel.
     */
    @Click({R.id.tv_share_wechat, R.id.tv_share_cancel})
    public void onShareClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_wechat:
                showShortToast("wechat");
                break;
            case R.id.tv_share_cancel:
                shareShowView.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes the layers in order: first the comment editor, clearing its text, then the
        // share panel, and only then the normal back behaviour.
        if (editView.getVisibility() == View.VISIBLE) {
            commentEText.setText(null);
            editView.setVisibility(View.GONE);
        } else if (shareShowView.getVisibility() == View.VISIBLE) {
            shareShowView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }


    private void postDetails(int postId) {
        // Loads the post and fills every header view. It also sets the flags and counters that the
        // toggle handlers later update step by step.
        CaseRequest.postDetails(postId, new ResultCallback<PostDetailsResult>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "postDetails=" + e.getMessage());
                showShortToast("请求失败");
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

            @Override
            public void onSuccess(String string, PostDetailsResult response) {
                L.e("http", "postDetails=" + string);
                // Code 0 means success. Any other code shows the server's message. A success
                // response with a null post changes nothing on screen.
                if (response.code == 0) {
                    if (response.post != null) {
                        // Other server fields follow the same convention: an int flag equal to 1
                        // means true.
                        shareUrl = response.post.shareUrl;

                        titleTView.setText(response.post.title);

                        UniversalimageloaderUtil.displayImage(response.post.headerIconUrl, headphotoIView, R.mipmap.icon_common_headphoto);
                        nickTView.setText(response.post.nickname);
                        // The header time is formatted from the timestamp, while the comment rows
                        // show sendTime unchanged.
                        timeTView.setText(DateUtil.getDescriptionTimeFromTimestamp2(response.post.sendTime));
                        contentTView.setText(response.post.content);

                        // pics holds comma-separated URLs; for example "a.jpg,b.jpg" splits into
                        // two entries and produces two ImageViews. imgList is appended to, not
                        // cleared, before the loop.
                        if (!TextUtils.isEmpty(response.post.pics)) {
                            imgList.addAll(Arrays.asList(response.post.pics.split(",")));
                            // Each picture fills the width with 5dp margins above and below. Its
                            // height is capped at five times the screen width, so a screen 1080px
                            // wide allows up to 5400px.
                            for (int i = 0; i < imgList.size(); i++) {
                                ImageView img = new ImageView(MIDCaseDetailActivity.this);
                                img.setAdjustViewBounds(true);
                                img.setScaleType(ImageView.ScaleType.FIT_XY);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                lp.setMargins(0, DensityUtil.dp2px(MIDCaseDetailActivity.this, 5), 0, DensityUtil.dp2px(MIDCaseDetailActivity.this, 5));
                                img.setLayoutParams(lp);
                                int screenWidth = ScreenUtil.getScreenWidth(MIDCaseDetailActivity.this);
                                img.setMaxWidth(screenWidth);
                                img.setMaxHeight(screenWidth * 5);
                                UniversalimageloaderUtil.displayImage(imgList.get(i), img, R.mipmap.ic_common_imgerror_default_2);
                                imgsLLay.addView(img);
                            }
                        }

                        userid = response.post.userid;
                        // isFocus equal to 1 hides the follow button; any other value shows it.
                        focusIView.setVisibility(response.post.isFocus == 1 ? View.GONE : View.VISIBLE);

                        // The liker section becomes visible only when at least one liker is
                        // present. Otherwise its visibility stays as the layout defines it, and
                        // the count text shows how many likers came back.
                        if (response.post.lovers != null && response.post.lovers.size() != 0) {
                            goodLLay.setVisibility(View.VISIBLE);

                            goodTView.setText(response.post.lovers.size() + "");
                            goodList.clear();
                            goodList.addAll(response.post.lovers);
                            goodAdapter.notifyDataSetChanged();
                        }

                        isCollect = response.post.isFav == 1;
                        collectIView.setImageResource(isCollect ? R.mipmap.icon_common_collect_focus : R.mipmap.icon_common_collect);
                        isGood = response.post.isLove == 1 ? true : false;
                        goodIView.setImageResource(isGood ? R.mipmap.icon_common_good_large_pressed : R.mipmap.icon_common_good_large_normal);

                        // A reply count of 0 hides the badge and resets commentCount. In that case
                        // commentcountTView keeps whatever text it already had.
                        if (response.post.replyNums != 0) {
                            commentCount = response.post.replyNums;
                            commentcountTView.setText("评论 （" + commentCount + "）");

                            commentnumTView.setText(response.post.replyNums + "");
                            commentnumTView.setVisibility(View.VISIBLE);
                        } else {
                            commentCount = 0;
                            commentnumTView.setVisibility(View.GONE);
                        }

                        // goodCount is the starting point that addLove and cancelLove later raise
                        // or lower locally.
                        if (response.post.loveNums != 0) {
                            goodCount = response.post.loveNums;
                            goodnumTView.setText(response.post.loveNums + "");
                            goodnumTView.setVisibility(View.VISIBLE);
                        } else {
                            goodCount = 0;
                            goodnumTView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    showShortToast(response.message);
                }
            }
        });
    }

    /**
     * Follows the post author. On success it hides the follow button, the same state postDetails
     * shows when isFocus is 1.
     */
    private void addFocus(int userid, String openKey) {
        CommonRequest.addFocus(userid, openKey, new ResultCallback<JSONObject>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "addFocus=" + e.getMessage());
                showShortToast("请求失败");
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

            @Override
            public void onSuccess(String string, JSONObject response) {
                L.e("http", "addFocus=" + string);
                try {
                    // getInt throws JSONException when code is missing or not numeric; the catch
                    // below turns that into a failure toast.
                    if (response.getInt("code") == 0) {
                        focusIView.setVisibility(View.GONE);
                        showShortToast("已成功关注");
                    } else {
                        showShortToast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showShortToast("请求失败");
                }
            }
        });
    }

    /**
     * page is final so the callback sees the page this request was made for, not a later value of
     * the field. While loading, the progress bar takes the place of the refresh text.
     */
    private void comments(int postId, final int page, int perpage) {
        CaseRequest.comments(postId, page, perpage, new ResultCallback<CommentCaseResult>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "comments=" + e.getMessage());
                showShortToast("请求失败");
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                refreshPBar.setVisibility(View.VISIBLE);
                refreshTView.setVisibility(View.GONE);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                refreshPBar.setVisibility(View.GONE);
                refreshTView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String string, CommentCaseResult response) {
                L.e("http", "comments=" + string);
                if (response.code == 0) {
                    if (response.comments != null) {

                        // Only the first page replaces the list. This is how the refresh button
                        // and a successful send avoid duplicating comments.
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(response.comments);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showShortToast(response.message);
                }
            }
        });
    }

    /**
     * Adds a top-level comment. On success it closes the editor, reloads comments from page 1, and
     * raises the local count without asking the server for it.
     */
    private void addComment(final int postId, String content, String openKey) {
        CaseRequest.addComment(postId, content, openKey, new ResultCallback<JSONObject>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "addComment=" + e.getMessage());
                showShortToast("请求失败");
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

            @Override
            public void onSuccess(String string, JSONObject response) {
                L.e("http", "addComment=" + string);
                try {
                    if (response.getInt("code") == 0) {
                        editView.setVisibility(View.GONE);
                        commentEText.setText(null);

                        page = 1;
                        comments(postId, page, PERPAGE);


                        // For example, a count of 3 becomes 4, the header then reads "评论 （4）", and
                        // the badge shows 4 even if it was hidden before.
                        commentCount++;
                        commentcountTView.setText("评论 （" + commentCount + "）");

                        commentnumTView.setText(commentCount + "");
                        commentnumTView.setVisibility(View.VISIBLE);
                    } else {
                        showShortToast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    showShortToast("数据异常");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replies to commentId with the same success handling as addComment. The reload uses the
     * postId field, and each reply also adds one to commentCount.
     */
    private void replyComment(int commentId, String content, String openKey) {
        CaseRequest.replyComment(commentId, content, openKey, new ResultCallback<JSONObject>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "replyComment=" + e.getMessage());
                showShortToast("请求失败");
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

            @Override
            public void onSuccess(String string, JSONObject response) {
                L.e("http", "replyComment=" + string);
                try {
                    if (response.getInt("code") == 0) {
                        editView.setVisibility(View.GONE);
                        commentEText.setText(null);

                        page = 1;
                        comments(postId, page, PERPAGE);


                        commentCount++;
                        commentcountTView.setText("评论 （" + commentCount + "）");

                        commentnumTView.setText(commentCount + "");
                        commentnumTView.setVisibility(View.VISIBLE);
                    } else {
                        showShortToast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    showShortToast("数据异常");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Marks the post as collected. On success it sets isCollect and the highlighted icon so the
     * next tap sends cancelFav.
     */
    private void addFav(int favId, int contentType, String openKey) {
        CaseRequest.addFav(favId, contentType, openKey, new ResultCallback<JSONObject>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "addFav=" + e.getMessage());
                showShortToast("请求失败");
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

            @Override
            public void onSuccess(String string, JSONObject response) {
                L.e("http", "addFav=" + string);
                try {
                    if (response.getInt("code") == 0) {
                        isCollect = true;
                        collectIView.setImageResource(R.mipmap.icon_common_collect_focus);
                    } else {
                        showShortToast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    showShortToast("数据异常");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reverses addFav. On success it clears isCollect and restores the plain icon so the next tap
     * sends addFav.
     */
    private void cancelFav(int favId, int contentType, String openKey) {
        CaseRequest.cancelFav(favId, contentType, openKey, new ResultCallback<JSONObject>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "cancelFav=" + e.getMessage());
                showShortToast("请求失败");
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

            @Override
            public void onSuccess(String string, JSONObject response) {
                L.e("http", "cancelFav=" + string);
                try {
                    if (response.getInt("code") == 0) {
                        isCollect = false;
                        collectIView.setImageResource(R.mipmap.icon_common_collect);
                    } else {
                        showShortToast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    showShortToast("数据异常");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Likes the post. On success it sets isGood, switches the icon and adds one to goodCount; for
     * example 0 becomes 1 and the hidden badge appears showing 1. The liker avatar grid is not
     * refreshed here.
     */
    private void addLove(int postId, String openKey) {
        CaseRequest.addLove(postId, openKey, new ResultCallback<JSONObject>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "addLove=" + e.getMessage());
                showShortToast("请求失败");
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

            @Override
            public void onSuccess(String string, JSONObject response) {
                L.e("http", "addLove=" + string);
                try {
                    if (response.getInt("code") == 0) {
                        isGood = true;
                        goodIView.setImageResource(R.mipmap.icon_common_good_large_pressed);


                        goodCount++;
                        goodnumTView.setText(goodCount + "");
                        goodnumTView.setVisibility(View.VISIBLE);
                    } else {
                        showShortToast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    showShortToast("数据异常");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes the like. On success it lowers goodCount and hides the badge once the count reaches
     * 0 or below; for example 1 becomes 0 and the badge disappears.
     */
    private void cancelLove(int postId, String openKey) {
        CaseRequest.cancelLove(postId, openKey, new ResultCallback<JSONObject>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "cancelLove=" + e.getMessage());
                showShortToast("请求失败");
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

            @Override
            public void onSuccess(String string, JSONObject response) {
                L.e("http", "cancelLove=" + string);
                try {
                    if (response.getInt("code") == 0) {
                        isGood = false;
                        goodIView.setImageResource(R.mipmap.icon_common_good_large_normal);


                        goodCount--;
                        goodnumTView.setText(goodCount + "");
                        if (goodCount <= 0) {
                            goodnumTView.setVisibility(View.GONE);
                        }
                    } else {
                        showShortToast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    showShortToast("数据异常");
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Binds one comment row. Rows are recycled, so both branches set the visibility of the reply
     * label and the target name explicitly; otherwise a reused row could show stale reply text.
     */
    class MyAdapter extends CommonAdapter<CommentCaseResult.CommentsEntity> {

        public MyAdapter(Context context, List<CommentCaseResult.CommentsEntity> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, final CommentCaseResult.CommentsEntity commentsEntity) {
            // actionType 1 marks a reply and shows "reply to" with toUserName. Any other value
            // shows the comment as a plain top-level comment.
            if (commentsEntity.actionType == 1) {
                viewHolder.setVisibility(R.id.tv_comment_replytext, View.VISIBLE)
                        .setVisibility(R.id.tv_comment_tousername, View.VISIBLE)
                        .setText(R.id.tv_comment_tousername, commentsEntity.toUserName);
            } else {
                viewHolder.setVisibility(R.id.tv_comment_replytext, View.GONE)
                        .setVisibility(R.id.tv_comment_tousername, View.GONE);
            }

            viewHolder.setText(R.id.tv_comment_username, commentsEntity.sendUserName)
                    .setText(R.id.tv_comment_content, commentsEntity.content)
                    .setText(R.id.tv_comment_time, commentsEntity.sendTime)
                    .displayImage(R.id.iv_comment_user_head, commentsEntity.sendHeaderIconUrl, R.mipmap.icon_common_headphoto);

            // Tapping a commenter's avatar opens that sender's profile, the same screen the post
            // author's avatar opens.
            viewHolder.setOnClickListener(R.id.iv_comment_user_head, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MPFriendDetailActivity_.class);
                    intent.putExtra("UserId", commentsEntity.sendUserId);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Binds one image URL per row, with a fallback image for errors.
     */
    class GVAdapter extends CommonAdapter<String> {

        public GVAdapter(Context context, List<String> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, String url) {
            viewHolder.displayImage(R.id.iv_item_img, url, R.mipmap.ic_common_imgerror_default_2);

        }
    }

    /**
     * Shows one liker avatar per cell; tapping it opens that liker's profile. The four-argument
     * constructor passes isLoadFirstAnim through to CommonAdapter.
     */
    class FriendGVAdapter extends CommonAdapter<PostDetailsResult.PostEntity.LoversEntity> {

        public FriendGVAdapter(Context context, List<PostDetailsResult.PostEntity.LoversEntity> list, int layoutId) {
            super(context, list, layoutId);
        }

        public FriendGVAdapter(Context context, List<PostDetailsResult.PostEntity.LoversEntity> list, int layoutId, boolean isLoadFirstAnim) {
            super(context, list, layoutId, isLoadFirstAnim);
        }

        @Override
        public void convert(ViewHolder viewHolder, final PostDetailsResult.PostEntity.LoversEntity lover) {
            viewHolder.displayImage(R.id.iv_item_friend_headphoto, lover.headerIconUrl, R.mipmap.icon_common_headphoto);
            viewHolder.setOnClickListener(R.id.iv_item_friend_headphoto, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MPFriendDetailActivity_.class);
                    intent.putExtra("UserId", lover.userid);
                    context.startActivity(intent);
                }
            });
        }
    }
}
