/*
 * Splash screen that shows its layout for 1000 ms, then opens MainActivity_ and finishes itself so
 * back does not return to it.
 */
package com.zalvitor.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.solrino.core.base.BaseActivity;
import com.zalvitor.wk.R;

import org.androidannotations.annotations.EActivity;

//logo页面
@EActivity(R.layout.activity_logo)
public class LogoActivity extends BaseActivity {
    private Context context;
    /**
     * Created while the activity is being built on the main thread, so the delayed launch runs on
     * the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void processExtraData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the Runnable, which runs later, always has the activity as
        // its context.
        context = this;
        super.onCreate(savedInstanceState);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, MainActivity_.class);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Back within that second leaves the app; the main screen must not open after it.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
