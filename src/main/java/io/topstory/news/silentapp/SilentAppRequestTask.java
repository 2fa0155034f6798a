package io.topstory.news.silentapp;

import io.topstory.news.update.CheckUpdateRequestWrapper;

class SilentAppRequestTask implements Runnable {
    final SilentAppManager manager;
    final SilentAppCallback callback;

    SilentAppRequestTask(final SilentAppManager manager, final SilentAppCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public void run() {
        new CheckUpdateRequestWrapper().checkNewVersion(this.manager.context, new SilentAppResponseCallback(this));
    }
}
