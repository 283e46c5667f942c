/*
 * Stand-in for the Mangguo ad mediation core's scheduler: runs work on its own thread, and answers
 * true when the work is scheduled.
 */
package com.ralrelio.mangguo.util;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Scheduler {
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public boolean schedule(Runnable task, long delay, TimeUnit unit) {
        try {
            executor.schedule(task, delay, unit);
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }

    public void shutdown() {
        executor.shutdown();
    }
}
