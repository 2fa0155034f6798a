package io.topstory.news;

import com.lorsania.util.TaskRunner;

class DiscoveryFragment$1 implements CompletionCallback {
    final DiscoveryFragment fragment;

    DiscoveryFragment$1(DiscoveryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        // The check is posted rather than run inside the loader's callback.
        TaskRunner.post(new DiscoveryFragment$1$1(this));
    }
}
