/*
 * Turns pages on a main-thread Handler: startAutoScroll posts a task that moves one page and
 * reposts itself after the interval plus the animation time. A touch pauses the task and lifting
 * the finger resumes it; detaching cancels it and attaching restarts it if it was on. The
 * constructors swap ViewPager's internal Scroller by reflection for one whose duration can be
 * scaled, so automatic turns can differ in speed from swipes.
 */
package com.zalvitor.wk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.solrino.core.utils.L;

import java.lang.reflect.Field;

/**
 * 自动翻页的ViewPager（广告轮播）。
 */
public class AutoScrollViewPager extends ViewPager {
	/** 向前翻 */
	public static final int LEFT = 0;
	/** 向后翻 */
	public static final int RIGHT = 1;

	private long interval = 1500;
	private int direction = RIGHT;
	private boolean isCycle = true;
	private boolean stopScrollWhenTouch = true;
	private boolean isBorderAnimation = true;
	private double autoScrollFactor = 1.0;

	private boolean isAutoScroll = false;
	private boolean isStopByTouch = false;
	private DurationScroller scroller;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			long duration = 0;
			if (scroller != null) {
				// The factor applies only around this turn, because setCurrentItem starts the
				// scroll right away; resetting it to 1 keeps swipes at normal speed.
				scroller.factor = autoScrollFactor;
				scrollOnce();
				scroller.factor = 1;
				// With interval 1500 and a 600 ms scaled animation, the next run is posted after
				// 2100 ms.
				duration = scroller.getDuration();
			} else {
				scrollOnce();
			}
			handler.postDelayed(this, interval + duration);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		setViewPagerScroller();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setViewPagerScroller();
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		// Removing first keeps repeated starts from stacking several tasks on the handler.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	/** 翻页间隔，毫秒 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	/** LEFT或RIGHT */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	/** 到头后是否从另一头重新开始 */
	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	/** 自动翻页动画时长是正常的几倍 */
	public void setAutoScrollDurationFactor(double factor) {
		this.autoScrollFactor = factor;
	}

	/** 手指按下时暂停，抬起后继续 */
	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	/** 循环到另一头时是否带翻页动画 */
	public void setBorderAnimation(boolean isBorderAnimation) {
		this.isBorderAnimation = isBorderAnimation;
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		// With zero or one page there is nothing to turn to, but the task keeps reposting itself.
		if (count <= 1)
			return;
		// With count 5 going RIGHT from item 4, next is 5, which equals count, so with isCycle it
		// jumps to 0, animated only if isBorderAnimation is set; without isCycle it stays on 4.
		int next = direction == LEFT ? getCurrentItem() - 1 : getCurrentItem() + 1;
		if (next < 0) {
			if (isCycle)
				setCurrentItem(count - 1, isBorderAnimation);
		} else if (next == count) {
			if (isCycle)
				setCurrentItem(0, isBorderAnimation);
		} else {
			setCurrentItem(next, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			int action = ev.getActionMasked();
			// isStopByTouch records that the touch, not the caller, stopped scrolling, so lifting
			// the finger resumes only in that case.
			if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
				isStopByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch) {
				isStopByTouch = false;
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// isAutoScroll stays set, so onAttachedToWindow restarts the task.
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isAutoScroll)
			startAutoScroll();
	}

	/** 换上可调动画时长的Scroller */
	private void setViewPagerScroller() {
		try {
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			// The static interpolator is reused, so automatic turns ease the same way as the
			// Scroller they replace.
			scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
			scrollerField.set(this, scroller);
		} catch (Exception e) {
			// If either field is missing or inaccessible, scroller stays null, the pager keeps its
			// own Scroller, and the factor has no effect.
			L.e("AutoScrollViewPager", "setViewPagerScroller: " + e);
		}
	}

	private static class DurationScroller extends Scroller {
		double factor = 1;

		DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// A 400 ms scroll with factor 2.5 runs for 1000 ms.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
