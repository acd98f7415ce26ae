/*
 * Lets the user choose which recent cases to show, and returns the choice by event rather than by
 * activity result. Each option posts a CommonEvent with EventCode.CASE_LATEST_SELECTED_TYPE and
 * closes the screen. The focus option sends "0" and the all option sends "1".
 */
package com.zalvitor.wk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrino.core.base.BaseActivity;
import com.solrino.core.event.CommonEvent;
import com.zalvitor.wk.R;
import com.zalvitor.wk.event.EventCode;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @ClassName: MIDSelectActivity
 * @Description: 病例选择
 */
@EActivity(R.layout.activity_midselect)
public class MIDSelectActivity extends BaseActivity {

    @ViewById(R.id.tv_common_toptitle)
    TextView topTitleTView;
    @ViewById(R.id.tv_select_focus)
    TextView focusTView;
    @ViewById(R.id.tv_select_all)
    TextView allTView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void processExtraData() {

    }

    @AfterViews
    public void init() {
        topTitleTView.setText("病例选择");
    }

    @Click({R.id.tv_select_focus, R.id.tv_select_all})
    public void onCilck(View v) {
        switch (v.getId()) {
            case R.id.tv_select_focus:
                // The payload is the String "0", not an int, so subscribers must compare strings.
                // It is posted before finish, so the screen closes right after sending.
                EventBus.getDefault().post(new CommonEvent<>(EventCode.CASE_LATEST_SELECTED_TYPE, "0"));
                finish();
                break;
            case R.id.tv_select_all:
                // Sends "1" for the all option. It follows the same post-then-finish order as the
                // focus option.
                EventBus.getDefault().post(new CommonEvent<>(EventCode.CASE_LATEST_SELECTED_TYPE, "1"));
                finish();
                break;
            default:
                break;
        }
    }
}
