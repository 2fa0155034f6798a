/*
 * Scroller that ignores any duration passed to startScroll and uses its own instead: 1500 ms until
 * setDuration changes it. This lets ExitDialog control how long every page turn takes.
 */
package io.topstory.news.exitdialog;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class PageScroller extends Scroller {	
	final ExitDialog owner;
	private int duration = 1500;
	
	public PageScroller(ExitDialog owner, Context context, Interpolator interpolator) {
		super(context, interpolator);
		this.owner = owner;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
}
