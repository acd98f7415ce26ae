/*
 * Hosts three tab pages in a ViewPager, with a bottom bar whose icon and text color mark the
 * selected page. init builds matching arrays of tab views, labels, normal and pressed drawables,
 * and fragments, all indexed 0 to 2 in the same order, so a position from the pager or from a
 * click selects the same entry in each. Page changes go through BTTOnPageChangeListener, which
 * resets every tab and then highlights one. The activity registers on EventBus in onCreate and
 * unregisters in onDestroy, and a COMMIT_CASE_SUCCESS event switches back to the first tab.
 * Activity results are forwarded to the fragment on the current page.
 */
package com.zalvitor.wk.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solrino.core.base.BaseActivity;
import com.solrino.core.event.CommonEvent;
import com.solrino.core.utils.L;
import com.zalvitor.wk.R;
import com.zalvitor.wk.activity.fragment.MIDClassicFragment_;
import com.zalvitor.wk.activity.fragment.MIDLatestFragment_;
import com.zalvitor.wk.activity.fragment.MIDWriteFragment_;
import com.zalvitor.wk.event.EventCode;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 辩论
 * 
 */
@EActivity(R.layout.activity_midebate)
public class MIDebateActivity extends BaseActivity {
	/** 默认选中第一个 */
	private static final int DEFAULT_INDEX = 0;

	@ViewById(R.id.vp_debate_frags)
	ViewPager fragsVPager;

	/**
	 * Fragment instances are created once in init and handed out by position through the pager
	 * adapter. Their order must match views and textViews.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private BTTFragmentPagerAdapter mAdapter;

	// 底部菜单
	@ViewById(R.id.rl_debate_latest)	View latestView;
	@ViewById(R.id.rl_debate_classic)	View classicView;
	@ViewById(R.id.rl_debate_write)		View writeView;
	private View[] views;

	@ViewById(R.id.tv_debate_latest)	TextView latestTView;
	@ViewById(R.id.tv_debate_classic)	TextView classicTView;
	@ViewById(R.id.tv_debate_write)		TextView writeTView;
	private TextView[] textViews;
	// 正常、选中图片
	private int[] idsOfNormalDrawable = { R.mipmap.icon_debate_latest_normal, R.mipmap.icon_debate_classic_normal, R.mipmap.icon_debate_write_normal };
	private int[] idsOfPressedDrawable = { R.mipmap.icon_debate_latest_pressed, R.mipmap.icon_debate_classic_pressed,
			R.mipmap.icon_debate_write_pressed };
	private Drawable[] drawsOfNoraml, drawsOfPressed;

	// 选中文字颜色
	private int[] idOfTextColor = { R.color.main_bottom_bar_color_text_normal, R.color.main_bottom_bar_color_text_focus };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registering before super.onCreate lets events arrive as soon as the activity exists. The
		// isRegistered check prevents a second register, which EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void recreate() {
		super.recreate();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void processExtraData() {
	}

	@SuppressWarnings("deprecation")
	@AfterViews
	public void init() {
		// 初始化底部菜单
		views = new View[] { latestView, classicView, writeView };
		textViews = new TextView[] { latestTView, classicTView, writeTView };
		int tabCounts = views.length;
		drawsOfNoraml = new Drawable[tabCounts];
		drawsOfPressed = new Drawable[tabCounts];
		for (int i = 0; i < tabCounts; i++) {
			Drawable normalDraw = getResources().getDrawable(idsOfNormalDrawable[i]);
			// setCompoundDrawables draws a drawable only within bounds it already has, so each one
			// gets its minimum size here once rather than on every tab switch.
			normalDraw.setBounds(0, 0, normalDraw.getMinimumWidth(), normalDraw.getMinimumHeight());
			drawsOfNoraml[i] = normalDraw;

			Drawable pressedDraw = getResources().getDrawable(idsOfPressedDrawable[i]);
			pressedDraw.setBounds(0, 0, pressedDraw.getMinimumWidth(), pressedDraw.getMinimumHeight());
			drawsOfPressed[i] = pressedDraw;
		}
		// 初始化ViewPager
		mFragments.add(new MIDLatestFragment_());
		mFragments.add(new MIDClassicFragment_());
		mFragments.add(new MIDWriteFragment_());
		mAdapter = new BTTFragmentPagerAdapter(getSupportFragmentManager());
		mListener = new BTTOnPageChangeListener();
		fragsVPager.setAdapter(mAdapter);
		fragsVPager.setOnPageChangeListener(mListener);
		// 默认启动 //底部菜单处理点击事件 setCurrentItem会调用onPageSelected
		mListener.onPageSelected(DEFAULT_INDEX);
		fragsVPager.setCurrentItem(DEFAULT_INDEX);
	}

	@Click({ R.id.rl_debate_latest, R.id.rl_debate_classic, R.id.rl_debate_write })
	public void onClick(View v) {
		// Starts at 0, so an unmatched id falls back to the first tab.
		int index = 0;
		switch (v.getId()) {
		case R.id.rl_debate_latest:
			index = 0;
			break;
		case R.id.rl_debate_classic:
			index = 1;
			break;
		case R.id.rl_debate_write:
			index = 2;
			break;

		default:
			break;
		}
		// 底部菜单 setCurrentItem会调用onPageSelected
		mListener.onPageSelected(index);
		fragsVPager.setCurrentItem(index);
	}

	/**
	 * Created in init. Both init and onClick call it directly, so it must exist before any tab
	 * click.
	 */
	private BTTOnPageChangeListener mListener;

	private class BTTOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Holds the last position passed to onPageSelected.
		 */
		private int currentIndex;

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Every tab first returns to its normal icon and color, which leaves only this
			// position highlighted. The position must be 0 to 2 to fit textViews and
			// drawsOfPressed.
			resetTabBtn();
			L.v("切换页position="+position);
			textViews[position].setCompoundDrawables(null, drawsOfPressed[position], null, null);
			textViews[position].setTextColor(getResources().getColor(idOfTextColor[1]));
			currentIndex = position;
		}
	}

	private class BTTFragmentPagerAdapter extends FragmentPagerAdapter {

		public BTTFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt fragment for the position. FragmentPagerAdapter asks for it
			// only when the fragment manager holds no fragment for that position yet.
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}

	/** 接收EventBus传递过来的参数    */
	public void onEventMainThread(CommonEvent event) {
        // EventBus delivers onEventMainThread on the UI thread, so views can be touched here.
        // Codes other than COMMIT_CASE_SUCCESS are ignored.
        switch (event.code) {
            case EventCode.COMMIT_CASE_SUCCESS:
            	// performClick runs the @Click handler for the first tab, which highlights tab 0
            	// and moves the pager there.
            	latestView.performClick();
                break;
            default:
                break;
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the fragment on the visible page receives the result. A fragment that started an
		// activity must still be current when that activity returns, or the result goes to another
		// page's fragment.
		mFragments.get(fragsVPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
	}

	/** 底部菜单状态复位 */
	protected void resetTabBtn() {
		// Loops up to views.length, which matches the lengths of textViews and both drawable
		// arrays as init builds them.
		int counts = views.length;
		for (int i = 0; i < counts; i++) {
			textViews[i].setCompoundDrawables(null, drawsOfNoraml[i], null, null);
			textViews[i].setTextColor(getResources().getColor(idOfTextColor[0]));
		}

	}
}
