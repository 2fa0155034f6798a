/*
 * Handles a tap on one bottom tab. Tapping the current tab refreshes its fragment, while tapping
 * another tab records which tab was chosen. Either way it then selects the tab, moves focus into
 * the tab content and posts a guide event.
 */
package io.topstory.news;

import android.support.v4.app.Fragment;
import android.view.View;

import io.topstory.news.guide2.GuideEvent;
import io.topstory.news.guide2.GuideEventType;
import io.topstory.news.util.EventTracker;
import io.topstory.news.util.TrackHelper;

class TabClickListener implements View.OnClickListener {
    private final int tabIndex;
    final MainActivity activity;

    TabClickListener(MainActivity activity, int tabIndex) {
        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onClick(View view) {
        activity.hideSubscriptionGuide();
        // This comparison must come before the setCurrentTab call below, after which the two
        // always match.
        if (tabIndex == activity.tabHost.getCurrentTab()) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(activity.tabHost.getCurrentTabTag());
            if (fragment instanceof BaseMainFragment) {
                if (fragment instanceof NewsFragment) {
                    TrackHelper.trackRefreshNewslistOnly("newstab_click");
                }

                ((BaseMainFragment) fragment).refresh();
            }
        } else {
            // Index 0 and any unlisted index are reported as news; index 1 is also reported as
            // news, but first logs a video event.
            String name = "news";
            switch (tabIndex) {
                case 1:
                    EventTracker.reportVideo("Tab_bottom", "click");
                    break;
                case 2:
                    name = "subscription";
                    break;
                case 3:
                    name = "discovery";
                    break;
                case 4:
                    name = "me";
                    break;
                default:
                    break;
            }
            TrackHelper.trackBottomBar(name);
        }

        activity.tabHost.setCurrentTab(tabIndex);
        activity.tabHost.getTabContentView().requestFocus(View.FOCUS_FORWARD);

        // Index 0 posts BACK_RECOMMEND; any other index posts CHANGE_BOTTOM_TAB.
        if (tabIndex != 0) {
            GuideEvent.postGuideEvent(activity, GuideEventType.CHANGE_BOTTOM_TAB, 0);
        } else {
            GuideEvent.postGuideEvent(activity, GuideEventType.BACK_RECOMMEND, 0);
        }
    }
}
