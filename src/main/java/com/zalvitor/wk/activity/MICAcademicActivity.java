/*
 * Hosts two fragment tabs, an all list and a recommended list, both built for the section type
 * passed in the "Type" extra, under a tab strip. The add view starts the generated
 * MICAWriteActivity_ with the same type. The activity stays registered on EventBus from onCreate
 * to onDestroy, and when a COMMIT_CASE_SUCCESS event arrives it jumps back to the first tab. Type
 * is a getter and setter holder for a code, a message and a list of entries.
 */
package com.zalvitor.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.solrino.core.base.BaseActivity;
import com.solrino.core.event.CommonEvent;
import com.solrino.core.utils.DensityUtil;
import com.zalvitor.wk.R;
import com.zalvitor.wk.activity.fragment.MICAAllFragment;
import com.zalvitor.wk.activity.fragment.MICARecommendationFragment;
import com.zalvitor.wk.event.EventCode;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 学术交流区
 */
@Deprecated
@EActivity(R.layout.activity_micacademic)
public class MICAcademicActivity extends BaseActivity {

    @ViewById(R.id.tv_common_toptitle)
    TextView topTitleTView;
    @ViewById(R.id.pager)
    ViewPager pager;
    @ViewById(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @ViewById(R.id.rl_academic_add)
    View addView;
    @Extra("Type")
    int type;

    /**
     * Built once in init and handed out by MyPagerAdapter.getItem; its order must match TITLES.
     */
    private Fragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, and guarded by isRegistered so a second registration
        // is not attempted.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    @Override
    protected void processExtraData() {

    }

    @AfterViews
    public void init() {
        topTitleTView.setText("学术交流区");
        fragments = new Fragment[]{MICAAllFragment.newInstance(type), MICARecommendationFragment.newInstance(type)};
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tabs.setShouldExpand(true);
        tabs.setIndicatorColorResource(R.color.app_color);
        // Indicator height and text size are converted from dp and sp to pixels before being
        // handed to the strip.
        tabs.setIndicatorHeight(DensityUtil.dp2px(this, 5));
        tabs.setTextSize(DensityUtil.sp2px(this, 15));
        tabs.setViewPager(pager);
    }

    @Click({R.id.rl_academic_add})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_academic_add:
                Intent intent = new Intent(this, MICAWriteActivity_.class);
                intent.putExtra("Type", type);
                startActivity(intent);
                break;
        }
    }


    /**
     * FragmentPagerAdapter calls getItem only for pages it has not created yet, so the instances
     * in fragments are reused rather than rebuilt.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Must have the same length and order as fragments. getCount uses this array.
         */
        private final String[] TITLES = {"全部", "推荐"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

    }

    /**
     * EventBus calls this on the main thread; any event code other than COMMIT_CASE_SUCCESS is
     * ignored.
     */
    public void onEventMainThread(CommonEvent event) {
        if (EventCode.COMMIT_CASE_SUCCESS == event.code) {
            pager.setCurrentItem(0);
        }
    }

    /**
     * Plain holder with a numeric code, a message and a list of entries, each entry carrying an
     * id, a name and a has_sub_type value.
     */
    public static class Type {

        private int code;
        private String message;

        private List<TypesEntity> types;

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setTypes(List<TypesEntity> types) {
            this.types = types;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public List<TypesEntity> getTypes() {
            return types;
        }

        public static class TypesEntity {
            private int type_id;
            private String name;
            private int has_sub_type;

            public void setType_id(int type_id) {
                this.type_id = type_id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setHas_sub_type(int has_sub_type) {
                this.has_sub_type = has_sub_type;
            }

            public int getType_id() {
                return type_id;
            }

            public String getName() {
                return name;
            }

            public int getHas_sub_type() {
                return has_sub_type;
            }
        }
    }

}
