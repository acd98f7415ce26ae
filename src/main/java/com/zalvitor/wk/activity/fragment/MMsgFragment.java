/*
 * Deprecated tab screen that pairs a ViewPager with a PagerSlidingTabStrip to switch among four
 * child fragments, titled comments, private messages, likes and announcements. MyPagerAdapter
 * takes titles from TITLES and pages from the outer fragments array by the same index.
 */
package com.zalvitor.wk.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.solrino.core.base.BaseFragment;
import com.solrino.core.utils.DensityUtil;
import com.zalvitor.wk.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@Deprecated
@EFragment(R.layout.fragment_mmsg)
public class MMsgFragment extends BaseFragment {
    @ViewById(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @ViewById(R.id.pager)
    ViewPager pager;

    /**
     * These are created once with this fragment. Their order must match TITLES, because getItem
     * returns fragments[position] for each title index.
     */
    private Fragment[] fragments = {new MMCommentFragment_(), new MMLetterFragment_(), new MMGoodFragment_(),
            new MMNoticeFragment_()};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mmsg, container, false);
    }

    @Override
    public void onBackPressed() {

    }

    @AfterViews
    public void init() {
        // The child fragment manager is used because the pages are nested inside this fragment.
        pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));

        tabs.setIndicatorColorResource(R.color.app_color);
        // 5 dp and 15 sp are converted to pixels for the current screen density before the tab
        // strip gets them.
        tabs.setIndicatorHeight(DensityUtil.dp2px(getActivity(), 5.0F));
        tabs.setTextSize(DensityUtil.sp2px(getActivity(), 15.0F));
        // Bound last, after the adapter is set, because the strip reads page count and titles from
        // the pager's adapter.
        tabs.setViewPager(pager);
    }

    /**
     * A non-static inner class, so getItem can read the enclosing fragment's fragments array.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private final String[] TITLES = {"评论", "私信", "点赞", "公告"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            // The count comes from TITLES, so fragments needs at least as many entries or getItem
            // indexes past its end.
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Always returns the same instance per position. FragmentPagerAdapter calls this only
            // when it has no fragment for that position yet.
            return fragments[position];
        }

    }
}
