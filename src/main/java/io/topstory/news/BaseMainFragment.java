/*
 * Gives MainActivity's pages default hooks that a page overrides as needed. It also calls
 * trackScreenView whenever the page becomes visible, whether it is resumed or shown again after
 * being hidden.
 */
package io.topstory.news;

import android.support.v4.app.Fragment;

/**
 * Base of the pages MainActivity hosts: MainActivity refreshes the current page, names it for the
 * user path, and lets it take the back key first. A page counts a screen view each time it shows.
 */
public class BaseMainFragment extends Fragment {

    public void refresh() {
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public boolean handleBackPressed() {
        return false;
    }

    public void trackScreenView() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page that is resumed while hidden, or while a pager has marked it not visible to the
        // user, is not counted here.
        if (!isHidden() && getUserVisibleHint()) {
            trackScreenView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hide and show does not resume the fragment, so only this callback counts its return.
        if (!hidden) {
            trackScreenView();
        }
    }
}
