/*
 * Shows the app's protocol text by loading an HTML file bundled in the APK's assets into a
 * WebView, under a fixed header title.
 */
package com.zalvitor.wk.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrino.core.base.BaseActivity;
import com.zalvitor.wk.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_protocol)
public class ProtocolActivity extends BaseActivity{

    @ViewById(R.id.tv_common_toptitle)
    TextView topTitleTView;
    @ViewById(R.id.wv_web)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void processExtraData() {

    }

    @AfterViews
    public void init(){
        topTitleTView.setText("协议");

        // The android_asset path reads from the packaged assets folder, so the page loads without
        // any network request.
        webView.loadUrl("file:///android_asset/shouyibang_protocol.html");
    }
}
