// Stand-in for the maker's com.lorsania.util library (not served by any registry): BackgroundTask,
// an AsyncTask-like job: doInBackground on TaskExecutor's pool, progress and result delivered on
// the main looper; a cancelled task gets no onPostExecute.
package com.lorsania.util;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask<Params, Progress, Result> {
    private final AtomicBoolean started = new AtomicBoolean();
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private volatile Thread worker;

    public BackgroundTask() {
    }

    @SuppressWarnings("unchecked")
    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SuppressWarnings("unchecked")
    protected void onProgressUpdate(Progress... values) {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /** Marks the task cancelled; with mayInterruptIfRunning the running thread is interrupted. */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        boolean first = cancelled.compareAndSet(false, true);
        Thread t = worker;
        if (mayInterruptIfRunning && t != null) {
            t.interrupt();
        }
        return first;
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        return executeWithPriority(TaskPriority.NORMAL, params);
    }

    /** A task runs once; a second execute throws, as with AsyncTask. */
    final BackgroundTask<Params, Progress, Result> executeWithPriority(TaskPriority priority,
            final Params[] params) {
        if (!started.compareAndSet(false, true)) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed");
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                worker = Thread.currentThread();
                try {
                    if (!isCancelled()) {
                        result = doInBackground(params);
                    }
                } finally {
                    worker = null;
                    Thread.interrupted();
                    final Result r = result;
                    TaskRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isCancelled()) {
                                onPostExecute(r);
                            }
                        }
                    });
                }
            }
        }, priority);
        return this;
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        if (isCancelled()) {
            return;
        }
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                if (!isCancelled()) {
                    onProgressUpdate(values);
                }
            }
        });
    }
}
