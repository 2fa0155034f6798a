// Stand-in for the maker's com.lorsania.util library (not served by any registry): TaskExecutor,
// a shared pool of background threads whose queue is ordered by TaskPriority, then by arrival.
package com.lorsania.util;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class TaskExecutor {
    private static final int POOL_SIZE = 4;
    private static final AtomicLong sequence = new AtomicLong();
    private static final ThreadPoolExecutor pool;

    static {
        ThreadFactory factory = new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "TaskExecutor #" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
        pool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), factory);
        pool.allowCoreThreadTimeOut(true);
    }

    private TaskExecutor() {
    }

    /** Queued work: HIGH before NORMAL before LOW, first come first served within one level. */
    private static final class Entry implements Runnable, Comparable<Entry> {
        final Runnable runnable;
        final TaskPriority priority;
        final long seq = sequence.getAndIncrement();

        Entry(Runnable runnable, TaskPriority priority) {
            this.runnable = runnable;
            this.priority = priority == null ? TaskPriority.NORMAL : priority;
        }

        @Override
        public int compareTo(Entry other) {
            int c = priority.compareTo(other.priority);
            return c != 0 ? c : (seq < other.seq ? -1 : (seq == other.seq ? 0 : 1));
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                Log.e("TaskExecutor", "task failed", t);
            }
        }
    }

    public static void execute(Runnable runnable, TaskPriority priority) {
        if (runnable == null) {
            return;
        }
        pool.execute(new Entry(runnable, priority));
    }

    @SafeVarargs
    public static <P> void execute(BackgroundTask<P, ?, ?> task, P... params) {
        execute(task, TaskPriority.NORMAL, params);
    }

    @SafeVarargs
    public static <P> void execute(BackgroundTask<P, ?, ?> task, TaskPriority priority, P... params) {
        if (task != null) {
            task.executeWithPriority(priority, params);
        }
    }
}
