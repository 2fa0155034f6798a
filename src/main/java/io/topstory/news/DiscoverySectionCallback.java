/*
 * Listens for completion from the discovery page's sections. Each report posts a new
 * DiscoverySectionsCheck, so the check runs once per report and reads the fragment's state at the
 * time it runs.
 */
package io.topstory.news;

import com.lorsania.util.TaskRunner;

class DiscoverySectionCallback implements CompletionCallback {
    final DiscoveryFragment fragment;

    DiscoverySectionCallback(DiscoveryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        // The check is posted rather than run inside the loader's callback.
        TaskRunner.post(new DiscoverySectionsCheck(this));
    }
}
