package io.topstory.news;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * A Callable that does upkeep on a DiskLruCache while holding the cache's own lock. It does
 * nothing if the journal writer is null; otherwise it trims the cache to size and, when a journal
 * rebuild is needed, rebuilds it and zeroes redundantOpCount.
 */
class PendingRetryTask implements Callable<Void> {
    final DiskLruCache owner;

    PendingRetryTask(DiskLruCache owner) {
        this.owner = owner;
    }

    @Override
    public Void call() throws IOException {
        return runLocked();
    }

    public Void runLocked() throws IOException {
        synchronized (owner) {
            if (owner.journalWriter == null) {
                return null;
            }
            owner.trimToSize();
            if (owner.journalRebuildRequired()) {
                owner.rebuildJournal();
                owner.redundantOpCount = 0;
            }
        }
        return null;
    }
}
