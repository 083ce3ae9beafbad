/*
 * Runs a Task either through WorkScheduler or directly on the calling thread, chosen by the static
 * useScheduler flag. It returns a TaskAsyncResult that is marked completed once execute returns or
 * throws. finish pairs with start: it waits for completion and then has the error handler rethrow
 * what the task reported.
 */
package com.belvovio.metadata.internal.imaging.engine.lib.internal.tasks;

import com.belvovio.metadata.internal.imaging.engine.lib.internal.results.TaskAsyncResult;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.system.AsyncResult;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.system.ErrorHandler;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.threading.BitStream;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.threading.WorkScheduler;

/**
 * The class is responsible for executing tasks asynchronously and scheduling them.
 */
public class TaskRunner {
    // When set, tasks run through the work scheduler instead of the calling thread
    private static boolean useScheduler = true;

    public static AsyncResult start(final Task task) {
        final TaskAsyncResult future = new TaskAsyncResult(task);
        if (useScheduler) {
            scheduleRun(task, future);
        } else {
            runSync(task, future);
        }
        return future;
    }

    /**
     * RuntimeExceptions are passed to the task's error handler, and the finally block marks the
     * result complete even when something else propagates, so a wait in finish is released.
     */
    private static void runSync(Task task, TaskAsyncResult future) {
        try {
            task.execute();
        } catch (RuntimeException ex) {
            task.getErrorHandler().handleError(ex);
        } finally {
            future.setCompleted();
        }
    }

    private static void scheduleRun(final Task task, final TaskAsyncResult future) {
        // The same body as runSync, wrapped so the scheduler can invoke it; exceptions go to the
        // error handler instead of the scheduler.
        WorkScheduler.schedule(new BitStream() {
            @Override
            public void invoke(Object o) {
                try {
                    task.execute();
                } catch (RuntimeException ex) {
                    task.getErrorHandler().handleError(ex);
                } finally {
                    future.setCompleted();
                }
            }
        });
    }

    public static void finish(ErrorHandler errorHandler, AsyncResult result) {
        // Blocks until the task completes, then lets the handler rethrow collected errors on this
        // thread; the task's own handler must be passed for its errors to surface here.
        result.getWaitHandle().waitOne();
        errorHandler.rethrowErrors();
    }
}
