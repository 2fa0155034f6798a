/*
 * Decides what the discovery page shows after its sections load. Nothing changes until all three
 * sections pass their checks. Then it stores the refresh threshold time, lets each section update
 * its visibility, and shows the refresh state only when every section ended hidden. Earlier
 * reports that find a section still loading do nothing.
 */
package io.topstory.news;

import android.preference.PreferenceManager;
import android.view.View;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.Log;

/**
 * Runs after each component reports completion.
 */
class DiscoverySectionsCheck implements Runnable {
    final DiscoverySectionCallback owner;

    DiscoverySectionsCheck(DiscoverySectionCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        // Does nothing once the fragment is detached.
        if (!owner.fragment.isAdded()) {
            Log.d("DiscoveryFragment", "DiscoveryFragment is not added, so return.");
        } else if (owner.fragment.subscribedSourceView.isLoaded() && owner.fragment.bannerLayout.f() && owner.fragment.rankingsView.isLoaded()) {
            // The threshold is written only after a complete load, so a load that stops partway
            // leaves the previous value in place.
            EditorCommitter.getInstance().commit(PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance()).edit().putLong("discovery_fragment_refresh_threhold_time", DiscoveryFragment.getRefreshThreshold().getTimeInMillis()));
            // Visibility is updated before the GONE test below, which depends on the values set
            // here.
            owner.fragment.subscribedSourceView.updateVisibility();
            owner.fragment.bannerLayout.g();
            owner.fragment.rankingsView.updateVisibility();
            // If every section ended hidden, the empty view switches to its refresh state;
            // otherwise it is hidden.
            if (owner.fragment.subscribedSourceView.getVisibility() == View.GONE && owner.fragment.bannerLayout.getVisibility() == View.GONE && owner.fragment.rankingsView.getVisibility() == View.GONE) {
                owner.fragment.refreshEmptyView();
            } else {
                owner.fragment.emptyView.setVisibility(View.GONE);
            }
        }
    }
}
