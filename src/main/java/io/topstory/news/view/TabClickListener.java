/*
 * Finds the clicked view's index in the tab strip and animates the pager to that index, converted
 * by getRtlPosition. Clicks on views that aren't tabs do nothing.
 */
package io.topstory.news.view;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final SlidingTabLayout tabLayout;

    TabClickListener(SlidingTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabLayout.tabStrip.getChildCount(); i++) {
            if (v == tabLayout.tabStrip.getChildAt(i)) {
                tabLayout.viewPager.setCurrentItem(tabLayout.getRtlPosition(i), true);
                return;
            }
        }
    }
}
