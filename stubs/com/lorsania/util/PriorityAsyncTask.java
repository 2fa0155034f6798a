// Stand-in for the maker's com.lorsania.util library (not served by any registry):
// PriorityAsyncTask, a BackgroundTask meant to be started through
// TaskExecutor.execute(task, priority, params).
package com.lorsania.util;

public abstract class PriorityAsyncTask<Params, Progress, Result>
        extends BackgroundTask<Params, Progress, Result> {
    public PriorityAsyncTask() {
    }
}
