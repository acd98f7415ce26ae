/*
 * Main screen that hosts three tab fragments (index, messages, personal) in a ViewPager, with a
 * bottom bar whose icons and text colours follow the selected page. On each resume, if the user is
 * logged in, it asks MsgRequest.newlyMsgs for new message and fan counts and posts them as a
 * NewMsgEvent. This activity is itself an EventBus subscriber and uses that event to update the
 * message badge and the new-fans marker. The back key must be pressed twice within two seconds;
 * the second press clears image caches, pops all tracked activities and ends the process. init
 * must run before any tab click or page change, because those read arrays that init fills.
 */
package com.zalvitor.wk.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solrino.core.base.BaseActivity;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.ActivityManagerUtil;
import com.solrino.core.utils.L;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.umeng.update.UmengUpdateAgent;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.activity.fragment.MIndexFragment_;
import com.zalvitor.wk.activity.fragment.MMsgFragment_;
import com.zalvitor.wk.activity.fragment.MPersonalFragment_;
import com.zalvitor.wk.event.NewMsgEvent;
import com.zalvitor.wk.net.MsgRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity {
	/**
	 * Tab shown and highlighted when the screen starts.
	 */
	private static final int DEFAULT_INDEX = 0;

	@ViewById(R.id.rl_main_index)
	View indexView;
	@ViewById(R.id.rl_main_msg)
	View msgView;
	@ViewById(R.id.rl_main_private)
	View privateView;
	@ViewById(R.id.tv_main_msg_count)
	TextView msgCountTView;
	@ViewById(R.id.tv_main_private_new)
	TextView mimeNewTView;
	@ViewById(R.id.vp_main_frags)
	ViewPager fragsVPager;
	@ViewById(R.id.tv_main_index)
	TextView indexTView;
	@ViewById(R.id.tv_main_msg)
	TextView msgTView;
	@ViewById(R.id.tv_main_private)
	TextView privateTView;
	/**
	 * views, textViews and the drawable id arrays share one tab order: 0 index, 1 messages, 2
	 * personal.
	 */
	private TextView[] textViews;

	private View[] views;
	/**
	 * Indexed by tab position in init. These arrays need at least views.length (3) entries, or the
	 * loop there throws ArrayIndexOutOfBoundsException.
	 */
	private int[] idsOfNormalDrawable = new int[]{
			R.mipmap.icon_main_index_normal,
			R.mipmap.icon_main_msg_normal,
			R.mipmap.icon_main_my_normal};

	private int[] idsOfPressedDrawable = new int[]{
			R.mipmap.icon_main_index_pressed,
			R.mipmap.icon_main_msg_pressed,
			R.mipmap.icon_main_my_pressed};

	/**
	 * Entry 0 is the normal text colour and entry 1 is the selected colour.
	 */
	private int[] idOfTextColor = new int[]{
			R.color.main_bottom_bar_color_text_normal,
			R.color.main_bottom_bar_color_text_focus
	};
	private Drawable[] drawsOfNoraml;
	private Drawable[] drawsOfPressed;
	private BTTFragmentPagerAdapter mAdapter;
	private BTTOnPageChangeListener mListener;
	private List<Fragment> mFragments = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers before super.onCreate so events posted during setup reach onEventMainThread.
		// The isRegistered check keeps a second registration from happening.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		super.onCreate(savedInstanceState);
		UmengUpdateAgent.update(this);

		// The login result is only logged here; onResume reads WKModel.isLogin instead.
		boolean isLogin = WKModel.getInstance().judgeLoginOrNot(this);
		L.e("123456", "isLogin=" + isLogin);
	}

	private void getNewMsgCount() {
		MsgRequest.newlyMsgs(WKModel.getInstance().openKey, new ResultCallback<JSONObject>() {
			@Override
			public void onFailed(Request request, Exception e) {
				L.e("http", "newlyMsgs=" + e.getMessage());
			}

			@Override
			public void onSuccess(String string, JSONObject response) {
				L.e("http", "newlyMsgs=" + string);
				try {
					int ret = response.getInt("code");
					if (ret == 0) {
						// Both fields must be present. If either is missing, a JSONException is
						// caught and no event is posted, so the badges keep their previous state.
						int count = response.getInt("newly_msg_nums");
						int fans = response.getInt("newly_fans_nums");

						// Posting through EventBus delivers the counts to onEventMainThread here
						// and to any other registered subscriber.
						EventBus.getDefault().post(new NewMsgEvent(count, fans));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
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
		// Counts are refreshed on every resume, so the badges update after the user returns from
		// another screen.
		if (WKModel.getInstance().isLogin) {
			getNewMsgCount();
		}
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
		super.onDestroy();
		// Unregistering here pairs with the registration in onCreate, so the bus holds no
		// reference to a destroyed activity.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		L.e("lifecycle", "MainActivity  onNewIntent");
		super.onNewIntent(intent);
	}

	@Override
	protected void processExtraData() {

	}

	@AfterViews
	public void init() {
		views = new View[]{indexView, msgView, privateView};
		textViews = new TextView[]{indexTView, msgTView, privateTView};
		int tabCounts = views.length;
		drawsOfNoraml = new Drawable[tabCounts];
		drawsOfPressed = new Drawable[tabCounts];

		// setCompoundDrawables draws nothing for a drawable without bounds, so each icon is
		// bounded to its minimum size once here and reused on every tab switch.
		for (int i = 0; i < tabCounts; i++) {
			Drawable normalDraw = getResources().getDrawable(idsOfNormalDrawable[i]);
			normalDraw.setBounds(0, 0, normalDraw.getMinimumWidth(), normalDraw.getMinimumHeight());
			drawsOfNoraml[i] = normalDraw;

			Drawable pressedDraw = getResources().getDrawable(idsOfPressedDrawable[i]);
			pressedDraw.setBounds(0, 0, pressedDraw.getMinimumWidth(), pressedDraw.getMinimumHeight());
			drawsOfPressed[i] = pressedDraw;
		}

		// Fragments are added in tab order, because the pager position doubles as the tab index.
		MIndexFragment_ mif = new MIndexFragment_();
		mFragments.add(mif);
		mFragments.add(new MMsgFragment_());
		mFragments.add(new MPersonalFragment_());

		mAdapter = new BTTFragmentPagerAdapter(getSupportFragmentManager());
		mListener = new BTTOnPageChangeListener();

		fragsVPager.setAdapter(mAdapter);
		fragsVPager.setOnPageChangeListener(mListener);

		// The bar is highlighted directly, so the default tab is marked whether or not
		// setCurrentItem fires a page change.
		mListener.onPageSelected(DEFAULT_INDEX);
		fragsVPager.setCurrentItem(DEFAULT_INDEX);
	}

	@Click({R.id.rl_main_index, R.id.rl_main_msg, R.id.rl_main_private})
	public void onClick(View v) {
		// An unexpected view id falls back to tab 0.
		int index = 0;
		switch (v.getId()) {
			case R.id.rl_main_index:
				index = 0;
				break;
			case R.id.rl_main_msg:
				index = 1;
				break;
			case R.id.rl_main_private:
				index = 2;
				break;
		}
		// The bar updates right away on click. If the pager also calls onPageSelected, the second
		// call gives the same result, because it first resets every tab.
		mListener.onPageSelected(index);
		fragsVPager.setCurrentItem(index);

	}

	/**
	 * EventBus calls onEventMainThread on the UI thread, so the views can be changed directly. A
	 * count of 0 or less hides the badge or the marker.
	 */
	public void onEventMainThread(NewMsgEvent event) {
		if (event.newMsgNum > 0) {
			// Converting the count to a String matters here, since setText(int) would treat the
			// number as a resource id.
			msgCountTView.setText("" + event.newMsgNum);
			msgCountTView.setVisibility(View.VISIBLE);
		} else {
			msgCountTView.setVisibility(View.GONE);
		}

		if (event.newFanNum > 0) {
			mimeNewTView.setVisibility(View.VISIBLE);
		} else {
			mimeNewTView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns every tab to its normal icon and colour before one tab is highlighted.
	 */
	protected void resetTabBtn() {
		int counts = views.length;
		for (int i = 0; i < counts; i++) {
			textViews[i].setCompoundDrawables(null,
					drawsOfNoraml[i],
					null,
					null);
			textViews[i].setTextColor(getResources().getColor(idOfTextColor[0]));
		}
	}

	/**
	 * Volatile because the Timer thread clears the flag while the UI thread reads it.
	 */
	private volatile boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		L.e("123456", "main onkeydown");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	public void exitBy2Click() {
		// The first press sets the flag and shows a toast, and a timer clears the flag 2000 ms
		// later. For example, presses at 0 s and 1.5 s exit; presses at 0 s and 2.5 s only show
		// the toast again.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					// Ends the Timer's thread with its one task.
					tExit.cancel();
				}
			}, 2000);
		} else {
			// Image caches are cleared first, then every tracked activity and this one are
			// finished, and finally the process is killed.
			appExit();
			ActivityManagerUtil.getInstance().popAllActivity();
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	private void appExit() {
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
	}


	/**
	 * Serves fragments straight from mFragments, so the page count is that list's size (3 after
	 * init).
	 */
	private class BTTFragmentPagerAdapter extends FragmentPagerAdapter {

		public BTTFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			return mFragments.get(i);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

	}

	/**
	 * Keeps the bottom bar in step with swipes as well as tab clicks.
	 */
	private class BTTOnPageChangeListener implements ViewPager.OnPageChangeListener {

		private int currentIndex;

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Resets all tabs, then highlights the given one. position must be 0 to 2, or the array
		 * reads throw.
		 */
		@Override
		public void onPageSelected(int position) {
			resetTabBtn();

			L.v("切换页position=" + position);
			textViews[position].setCompoundDrawables(null,
					drawsOfPressed[position],
					null,
					null);
			textViews[position].setTextColor(getResources().getColor(idOfTextColor[1]));

			currentIndex = position;
		}
	}
}
