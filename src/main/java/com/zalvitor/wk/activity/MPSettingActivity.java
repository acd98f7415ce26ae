/*
 * Settings screen that switches push-message receipt on the server, shares the app through
 * ShareSDK's OnekeyShare dialog, opens the feedback screen and clears the ACacheUtil cache. When
 * the views are ready, it fetches the current push setting with PushRequest.getSetting. That
 * response and a successful PushRequest.setting both update the switch icon and isOpenMsg, and the
 * next switch click reads isOpenMsg to decide which value to send. Changing the setting requires
 * WKModel to report a logged-in user and uses the openKey it holds.
 */
package com.zalvitor.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.solrino.core.base.BaseActivity;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.ACacheUtil;
import com.solrino.core.utils.L;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.net.PushRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_mpsetting)
public class MPSettingActivity extends BaseActivity {

    @ViewById(R.id.tv_common_toptitle)
    TextView topTitleTView;
    @ViewById(R.id.tv_setting_cachesize)
    TextView cachesizeTView;
    @ViewById(R.id.iv_setting_msg)
    ImageView msgIView;
    @ViewById(R.id.rl_share)
    View shareView;
    @ViewById(R.id.fl_root)
    FrameLayout rootFLay;

    /**
     * Mirrors the server's push setting. It stays false until getSetting or setting succeeds, so a
     * click before then asks to turn messages on (1).
     */
    boolean isOpenMsg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void processExtraData() {

    }

    @AfterViews
    public void init() {
        topTitleTView.setText("设置");

        // The fetch runs whether or not the user is logged in, using whatever openKey WKModel
        // holds.
        getSetting(WKModel.getInstance().openKey);
    }

    @Click({R.id.rl_setting_msg, R.id.rl_setting_share, R.id.rl_setting_feedback, R.id.rl_setting_clear})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setting_msg:
                if (WKModel.getInstance().isLogin) {
                    // Sends the opposite of the current state: open sends 0 and closed sends 1.
                    // isOpenMsg changes only after the server confirms.
                    setting(isOpenMsg ? 0 : 1, WKModel.getInstance().openKey);
                } else {
                    showShortToast("请先登录");
                }
                break;
            case R.id.rl_setting_share:
                String mAppSummery = "亲，我安装了兽医帮，一款动物医学界的APP，里面有很多专业的病例分享以及圈内资源，你也安装一个试试！";
                String mAppUrl = "http://203.0.113.10/download";

                // The summary becomes the share text with the download URL appended inside
                // shareApp.
                shareApp(mAppSummery, mAppUrl);
                break;
            case R.id.rl_setting_feedback:
                Intent intent = new Intent(this, MPFeedbackActivity_.class);
                startActivity(intent);
                break;
            case R.id.rl_setting_clear:
                // Only the ACacheUtil cache is cleared; cachesizeTView is not refreshed here.
                ACacheUtil.get(this).clear();
                showShortToast("已清除");
                break;
        }
    }

    private void shareApp(String shareContent, String shareUrl) {
        // ShareSDK is initialised before OnekeyShare is built. The same URL is used as the title
        // link, the content link and the site link, because different share targets read different
        // fields.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();


        oks.setSilent(true);
        oks.setViewToShare(rootFLay);
        oks.setTitle(getString(R.string.app_name));
        oks.setTitleUrl(shareUrl);
        oks.setText(shareContent + shareUrl);
        oks.setUrl(shareUrl);
        oks.setComment(shareContent);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(shareUrl);
        oks.show(this);
    }

    /**
     * Handles the in-layout share panel. Only the cancel button has a visible effect: it hides
     * that panel.
     */
    @Click({R.id.tv_share_wechat, R.id.tv_share_qq, R.id.tv_share_sina, R.id.tv_share_cancel})
    public void onShareClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_wechat:
                showShortToast("wechat");
                break;
            case R.id.tv_share_qq:
                break;
            case R.id.tv_share_sina:
                break;
            case R.id.tv_share_cancel:
                shareView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * isReceive is final so the callback can apply it on success; 1 means receive and 0 means do
     * not receive.
     */
    private void setting(final int isReceive, String openKey) {
        PushRequest.setting(isReceive, openKey, new ResultCallback<JSONObject>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "setting=" + e.getMessage());
                // A network failure leaves the icon and isOpenMsg unchanged, so the next click
                // retries the same value.
                showShortToast("请求失败");
            }

            @Override
            public void onSuccess(String string, JSONObject response) {
                L.e("http", "setting=" + string);
                try {
                    // getInt throws JSONException when "code" is missing or not numeric; the catch
                    // below then shows a generic failure toast.
                    if (response.getInt("code") == 0) {
                        msgIView.setImageResource(isReceive == 1 ? R.mipmap.icon_common_on : R.mipmap.icon_common_off);
                        isOpenMsg = isReceive == 1 ? true : false;
                    } else {
                        showShortToast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    showShortToast("请求失败");
                    e.printStackTrace();
                }
            }
        });
    }

    private void getSetting(String openKey) {
        PushRequest.getSetting(openKey, new ResultCallback<JSONObject>() {
            @Override
            public void onFailed(Request request, Exception e) {
                // A failure is only logged, so the icon keeps its layout default and isOpenMsg
                // stays false.
                L.e("http", "setting=" + e.getMessage());
            }

            @Override
            public void onSuccess(String string, JSONObject response) {
                L.e("http", "setting=" + string);
                try {
                    if (response.getInt("code") == 0) {
                        // Any is_receive value other than 1 is shown as off and treated as off.
                        int isReceive = response.getInt("is_receive");
                        msgIView.setImageResource(isReceive == 1 ? R.mipmap.icon_common_on : R.mipmap.icon_common_off);
                        isOpenMsg = isReceive == 1 ? true : false;
                    } else {
                        showShortToast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    showShortToast("请求失败");
                    e.printStackTrace();
                }
            }
        });
    }
}
