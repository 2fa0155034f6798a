/*
 * Fills the listener's container on the UI thread from one OlympicNews. Depending on the status,
 * it hides the caller's card, adds a live countdown card, or adds a medal news card and caches
 * that news. It reads the container and countDownView fields of the CountDownLoadListener that
 * posted it, and labels each show event by where the caller's card sits.
 */
package io.topstory.news.view;

import android.view.View;

import io.topstory.news.olympic.data.OlympicCountdown;
import io.topstory.news.olympic.data.OlympicNews;
import io.topstory.news.util.OlympicNewsHelper;
import io.topstory.news.util.TrackHelper;

class CountDownContentBinder implements Runnable {
	final CountDownLoadListener outer;
	final OlympicNews news;

	CountDownContentBinder(CountDownLoadListener outer, OlympicNews olympicNews) {
		super();
		this.outer = outer;
		this.news = olympicNews;
	}

	@Override
	public void run() {
		// Cleared first so that repeated loads never stack old cards.
		outer.container.removeAllViews();
	    
	    // status 0 hides the view, 1 shows the count down, 2 shows the medal news
	    switch (news.getStatus()) {
	    // The container was already emptied above, so status 0 leaves nothing behind.
	    case 0:
	    	outer.countDownView.setVisibility(View.GONE);
	    	break;
	    case 1:
	    	// A fresh, non-recommended card goes into the container. The caller's card is only
	    	// made visible, and its recommended flag picks the tracking label.
	    	CountDownView countDownView = new CountDownView(outer.countDownView.getContext());
	    	countDownView.setRecommended(false);
	    	// Called before updateData, so margins see the digit-box visibility set at
	    	// construction.
	    	countDownView.updateMargins(outer.countDownView.isLandscape());
	    	// updateData starts the tick cycle: CountDownTick calls it again on each run, so this
	    	// card keeps counting down by itself.
	    	countDownView.updateData(OlympicCountdown.create());
	    	outer.container.addView(countDownView);
	    	outer.countDownView.setVisibility(View.VISIBLE);
	    	TrackHelper.trackCountdown("show",outer.countDownView.isRecommended()?"in_recommendation":"in_local news");
	    	break;
	    case 2:
	    	OlympicNewsView countDownNewsView = new OlympicNewsView(outer.countDownView.getContext());
	    	countDownNewsView.setInRecommendation(false);
	    	countDownNewsView.bindNews(news,news.getUpdateDate());
	    	outer.container.addView(countDownNewsView);
	    	// Only medal news is cached. Any other status leaves the container empty and the
	    	// caller's visibility unchanged.
	    	OlympicNewsHelper.cacheOlympicNews(news);
	    	TrackHelper.trackMedals("show", outer.countDownView.isRecommended()?"in_recommendation":"in_local news");
	    	break;
	    }
	}

}
