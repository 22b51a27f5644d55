/*
 * Makes page scrolls run three times as long with a decelerating curve: the constructor reaches
 * ViewPager's private scroller by reflection and puts in its place a Scroller that triples every
 * duration given to it.
 */
package android.support.v4.view;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * The item pager: paging by the arrows scrolls slower than ViewPager's default.
 */
public class SlowViewPager extends ViewPager {
	static final int SLOWDOWN = 3;

	public SlowViewPager(Context context) {
		super(context);
		try {
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			scroller.set(this, new Scroller(context, new DecelerateInterpolator()) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					// Example: a scroll asked for 250 ms runs for 750 ms.
					super.startScroll(startX, startY, dx, dy, duration * SLOWDOWN);
				}
			});
		} catch (Exception e) {
		}
	}
}
