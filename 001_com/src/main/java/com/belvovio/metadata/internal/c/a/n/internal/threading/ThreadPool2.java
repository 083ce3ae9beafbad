/*
 * Static work pool: queueWork submits each ObjectAction and its state to a lazily built executor,
 * records the Future in pendingFutures under lock and makes sure a CleanupAction thread is
 * running, which removes finished futures and shuts the executor down once none remain. The
 * beginInvoke overloads instead forward to a separate TaskScheduler whose sizes setMinThreads and
 * setMaxThreads also update. The thread-count getters write only slot 0 of the worker array they
 * are given.
 */
package com.belvovio.metadata.internal.c.a.n.internal.threading;

import com.belvovio.metadata.internal.core.shared.netport.internal.arrays2.TimeSpan;
import com.belvovio.metadata.internal.core.shared.netport.system.collections.Generic.List;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThreadPool2 {
    /**
     * Used as both core and maximum size whenever getExecutor builds a new executor.
     */
    private static int maxThreads = 500;
    /**
     * Also the scheduler's initial core size; setMinThreads does not change the executor.
     */
    private static int minThreads = 2;
    private static int queueLimit  = 1000;
    private static int defaultConcurrency = 2;
    /**
     * Package-visible so CleanupAction can shut it down and null it; getExecutor then builds a new
     * one on the next call.
     */
    static ThreadPoolExecutor executor;
    private static TaskScheduler scheduler = new TaskScheduler(minThreads);

    private static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            // Core equals maximum with an unbounded LinkedBlockingQueue, so up to maxThreads tasks
            // run at once and the rest wait in the queue instead of being rejected.
            executor = new ThreadPoolExecutor(
                    maxThreads,
                    maxThreads,
                    0,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>()
            );
        }
        return executor;
    }

    private ThreadPool2() {
    }

    public static void getAvailableThreads(int[] workerThreads, int[] completionThreads) {
        // Example: with a maximum of 500 and 3 tasks running, slot 0 receives 497.
        workerThreads[0] = getExecutor().getMaximumPoolSize() - getExecutor().getActiveCount();
    }

    public static void getActiveThreads(int[] workerThreads, int[] completionThreads) {
        workerThreads[0] = getExecutor().getActiveCount();
    }

    public static void getMinThreads(int[] workerThreads, int[] completionThreads) {
        workerThreads[0] = minThreads;
    }

    // <editor-fold defaultstate="collapsed" desc="queue work">

    public static boolean queueWork(final ObjectAction action) {
        return queueWork(action, null);
    }

    public static boolean queueWork(final ObjectAction action, final Object state) {
        // Submission and recording share the lock that CleanupAction holds while checking for an
        // empty list, so the executor is not shut down between them.
        synchronized (lock) {
            Future<?> future = getExecutor().submit(
                    new Runnable() {
                        @Override
                        public void run() {
                            action.invoke(state);
                        }
                    }
            );
            pendingFutures.add(future);
        }

        // Runs after the lock is released; it only starts a thread when the cleanup flag is false.
        startCleanup();

        // Returns true whenever submit does not throw.
        return true;
    }
    // </editor-fold>

    public static boolean setMaxThreads(int workerThreads, int completionThreads) {
        // The executor's core and maximum sizes change; completionThreads is ignored.
        if (workerThreads > getExecutor().getMaximumPoolSize()) {
            // When growing, the maximum is raised before the core, because ThreadPoolExecutor
            // rejects a core size above the maximum. Example: 500 to 800 sets maximum 800, then
            // core 800.
            getExecutor().setMaximumPoolSize(workerThreads);
            getExecutor().setCorePoolSize(workerThreads);
        } else {
            // When shrinking, the core is lowered first, because a maximum below the current core
            // size is rejected.
            getExecutor().setCorePoolSize(workerThreads);
            getExecutor().setMaximumPoolSize(workerThreads);
        }
        // Stored so an executor rebuilt after cleanup uses the new size.
        maxThreads = workerThreads;
        scheduler.setMaximumPoolSize(workerThreads);
        return true;
    }

    public static boolean setMinThreads(int workerThreads, int completionThreads) {
        minThreads = workerThreads;
        scheduler.setCorePoolSize(workerThreads);
        return true;
    }

    public static boolean queueWork2(final ObjectAction action, final Object state) {
        // Same effect as queueWork; its result is not passed on.
        queueWork(action, state);
        return true;
    }

    /**
     * The three overloads differ only in the timeout type and forward unchanged to the scheduler.
     */
    public static TaskHandle beginInvoke(AsyncAction action, AsyncCallback callback, Object state, int timeout, boolean executeOnce) {
        return scheduler.beginInvoke(action, callback, state, timeout, executeOnce);
    }

    public static TaskHandle beginInvoke(AsyncAction action, AsyncCallback callback, Object state, long timeout, boolean executeOnce) {
        return scheduler.beginInvoke(action, callback, state, timeout, executeOnce);
    }

    public static TaskHandle beginInvoke(AsyncAction action, AsyncCallback callback, Object state, TimeSpan timeout, boolean executeOnce) {
        return scheduler.beginInvoke(action, callback, state, timeout, executeOnce);
    }


    // <editor-fold defaultstate="collapsed" desc="cleanup thread">
    static List<Future<?>> pendingFutures = new List<>();
    /**
     * Set and cleared by CleanupAction itself, and read by startCleanup.
     */
    static AtomicBoolean cleanupRunning = new AtomicBoolean(false);
    /**
     * Guards pendingFutures and the executor shutdown between queueWork and CleanupAction.
     */
    static final Object lock = new Object();

    private static void startCleanup() {
        // A new cleanup thread is started only when the flag reports that no loop is running.
        if (!cleanupRunning.get()) {
            ManagedThread t = new ManagedThread(
                    new CleanupAction());
            t.start();
        }
    }
    // </editor-fold>
}
