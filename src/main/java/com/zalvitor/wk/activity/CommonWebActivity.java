/*
 * Opens the advert that the AdvsInfo extra describes: its title fills the top bar and its url is
 * loaded in a WebView. The extra must be present, because init reads its fields without a null
 * check. initWebView turns JavaScript on, turns zoom and form-data saving off, and hands the
 * progress bar to the custom clients that show load progress.
 */
package com.zalvitor.wk.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrino.core.base.BaseActivity;
import com.solrino.core.utils.L;
import com.solrino.core.widget.CustomWebChromeClient;
import com.solrino.core.widget.CustomWebViewClient;
import com.zalvitor.wk.R;
import com.zalvitor.wk.domain.result.AdvsResult;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

//广告详情
@EActivity(R.layout.activity_common_web)
public class CommonWebActivity extends BaseActivity {
    @ViewById(R.id.tv_common_toptitle)
    TextView topTitleTView;
    @ViewById(R.id.inc_geographic_loading)
    ProgressBar progressBar;
    @ViewById(R.id.wv_web)
    WebView webWView;

    @Extra("AdvsInfo")
    AdvsResult.AdvsEntity advsInfo;

    @Override
    protected void processExtraData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    public void init() {
        // advsInfo is read directly; a missing extra stops the screen here.
        topTitleTView.setText(advsInfo.title);
        initWebView();
    }

    private void initWebView() {
        WebSettings webSettings = webWView.getSettings();
        webSettings.setSaveFormData(false);//不保留密码与用户名等数据
        webSettings.setJavaScriptEnabled(true);//允许JavaScript脚本运行
        webSettings.setSupportZoom(false);//禁止缩放功能
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//默认缓存策略

        webWView.setWebChromeClient(new CustomWebChromeClient(progressBar));//加载进度监听

        webWView.setWebViewClient(new CustomWebViewClient(progressBar));//界面访问跳转监听

        // Loads an empty HTML document first, then the advert URL replaces it.
        webWView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webWView.loadUrl(advsInfo.url);
        L.e("123456", "广告网页地址：" + advsInfo.url);
    }
}
