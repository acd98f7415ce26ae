/*
 * Reports another user, whose id arrives as the "UserId" intent extra. Each of the four reason
 * rows maps to a fixed reason text. A tap on any row sends the id, that text and the current open
 * key through CommonRequest.report at once. Server code 0 shows a thank-you toast and closes the
 * screen; any other code shows the server's message. A loading dialog covers the request from
 * onBefore to onAfter.
 */
package com.zalvitor.wk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrino.core.base.BaseActivity;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.net.CommonRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_mpreport)
public class MPReportActivity extends BaseActivity {
    /**
     * Injected from the "UserId" extra of the launching intent; the caller must supply it.
     */
    @Extra("UserId")
    int userId;
    @ViewById(R.id.tv_common_toptitle)
    TextView topTitleTView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void processExtraData() {

    }

    @AfterViews
    public void init() {
        topTitleTView.setText("举报");
    }

    @Click({R.id.tv_report_1, R.id.tv_report_2, R.id.tv_report_3, R.id.tv_report_4})
    public void onClick(View v) {
        // onClick is bound only to the four reason rows, so every tap replaces this empty default
        // with one of the four texts.
        String content = "";
        switch (v.getId()) {
            case R.id.tv_report_1:
                content = "发恶意广告、无关信息";
                break;
            case R.id.tv_report_2:
                content = "骚扰用户";
                break;
            case R.id.tv_report_3:
                content = "发违法、色情内容";
                break;
            case R.id.tv_report_4:
                content = "其他";
                break;
        }
        // A tap sends the report right away, with no confirm step, so repeated taps send repeated
        // requests.
        report(userId, content,WKModel.getInstance().openKey);
    }

    private void report(int userid, String content,String open_key) {
        CommonRequest.report(userid, content,open_key, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(String tag, JSONObject response) {
                L.e("http", "report=" + tag);
                try {
                    int ret = response.getInt("code");
                    if (ret == 0) {
                        showShortToast("已收到您的举报，我们将会尽快处理！");
                        finish();
                    } else {
                        // A non-zero code keeps the screen open so another reason can be picked.
                        showShortToast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    // This runs when the body lacks the code or message field.
                    showShortToast("数据异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "report=" + e.getMessage());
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
        });
    }
}
