package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.TimeSpan;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static-only facade. The executor is built on demand and shut down by the monitor once no queued
 * task is pending, then rebuilt by the next queue call.
 */
public class ThreadPool {
    private static int maxWorkerThreads = 500;
    private static int minWorkerThreads = 2;
    private static int idleTimeout = 1000;
    private static int completionPortThreads = 2;

    /**
     * Null between batches. getExecutor recreates it and the monitor clears it.
     */
    static ThreadPoolExecutor executor;
    private static WaitScheduler scheduler;

    /**
     * Guarded by queueLock, both when tasks are added and when the monitor prunes it.
     */
    static List<Future<?>> pendingTasks = new List<Future<?>>();
    static AtomicBoolean monitorRunning = new AtomicBoolean(false);
    static final Object queueLock = new Object();

    private static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            // Core and maximum are both 500 with an unbounded queue. Up to 500 threads are created
            // on demand, and work beyond that waits in the queue.
            executor = new ThreadPoolExecutor(maxWorkerThreads, maxWorkerThreads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
        return executor;
    }

    static {
        // Built once at class load with the value minWorkerThreads holds then (2). setMinThreads
        // and setMaxThreads adjust it later.
        scheduler = new WaitScheduler(minWorkerThreads);
    }

    private ThreadPool() {
        //Prevent construction.
    }

    /**
     * Retrieves the difference between the maximum number of thread pool
     * threads returned by the GetMaxThreads(Integer,Integer) method, and the
     * number currently active.
     *
     * @param workerThreads When this method returns, contains the number of
     * available worker threads.
     * @param completionPortThreads When this method returns, contains the number
     * of available asynchronous I/O threads.
     */
    public static void getAvailableThreads(int[] workerThreads, int[] completionPortThreads) {
        // This is not quite right, but it'll do.
        workerThreads[0] = getExecutor().getMaximumPoolSize() - getExecutor().getActiveCount();
    }

    /**
     * Retrieves the number of requests to the thread pool that can be active
     * concurrently. All requests above that number remain queued until thread
     * pool threads become available.
     *
     * @param workerThreads When this method returns, contains the maximum
     * number of worker threads in the thread pool.
     * @param completionPortThreads When this method returns, contains the
     * maximum number of asynchronous I/O threads in the thread pool.
     */
    public static void getMaxThreads(int[] workerThreads, int[] completionPortThreads) {
        workerThreads[0] = getExecutor().getMaximumPoolSize();
    }

    /**
     * Retrieves the minimum number of threads the thread pool creates on
     * demand, as new requests are made, before switching to an algorithm for
     * managing thread creation and destruction.
     *
     * @param workerThreads When this method returns, contains the minimum
     * number of idle worker threads that the thread pool creates on demand.
     * @param completionPortThreads When this method returns, contains the
     * minimum number of idle asynchronous I/O threads that the thread pool
     * creates on demand.
     */
    public static void getMinThreads(int[] workerThreads, int[] completionPortThreads) {
        // Reports the stored value. The completionPortThreads array is never written.
        workerThreads[0] = minWorkerThreads;
    }

    /**
     * Queues a method for execution. The method executes when a thread pool
     * thread becomes available.
     *
     * @param callBack A WaitCallback representing the method to execute.
     * @returns true.
     */
    public static boolean queueUserWorkItem(final WaitCallback callBack) {
        return queueUserWorkItem(callBack, null);
    }

    /**
     * Queues a method for execution, and specifies an object containing data to
     * be used by the method. The method executes when a thread pool thread
     * becomes available.
     *
     * @param callBack A WaitCallback representing the method to execute.
     * @param state An object containing data to be used by the method.
     * @returns true.
     */
    public static boolean queueUserWorkItem(final WaitCallback callBack, final Object state) {
        // Submitting and recording happen under the same lock the monitor uses for its empty check
        // and shutdown. A task therefore either shows up as pending or goes to a newly created
        // executor, never to one being shut down.
        synchronized (queueLock) {
            final Future<?> future = getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    callBack.invoke(state);
                }
            });
            pendingTasks.add(future);
        }
        // Called outside the lock and on every queue call. Only the monitorRunning flag limits how
        // many monitors run.
        startMonitor();
        return true;
    }

    /**
     * Sets the number of requests to the thread pool that can be active
     * concurrently. All requests above that number remain queued until thread
     * pool threads become available.
     *
     * @param workerThreads The maximum number of worker threads in the thread
     * pool.
     * @param completionPortThreads The maximum number of asynchronous I/O
     * threads in the thread pool.
     * @returns true.
     */
    public static boolean setMaxThreads(int workerThreads, int completionPortThreads) {
        // Stored in maxWorkerThreads, so an executor rebuilt after the monitor discards it keeps
        // the new size.
        if (workerThreads > getExecutor().getMaximumPoolSize()) {
            getExecutor().setMaximumPoolSize(workerThreads);
            getExecutor().setCorePoolSize(workerThreads);
        } else {
            getExecutor().setCorePoolSize(workerThreads);
            getExecutor().setMaximumPoolSize(workerThreads);
        }
        maxWorkerThreads = workerThreads;
        scheduler.setMaximumPoolSize(workerThreads);
        return true;
    }

    /**
     * Sets the minimum number of thread pool threads the thread pool creates on
     * demand, as new requests are made, before switching to an algorithm for
     * managing thread creation and destruction.
     *
     * @param workerThreads The minimum number of idle worker threads that the
     * thread pool creates on demand.
     * @param completionPortThreads The minimum number of idle asynchronous I/O
     * threads to maintain in the thread pool.
     * @returns true.
     */
    public static boolean setMinThreads(int workerThreads, int completionPortThreads) {
        // Stored for getMinThreads and passed to the scheduler. The executor's size is left as it
        // is.
        minWorkerThreads = workerThreads;
        scheduler.setCorePoolSize(workerThreads);
        return true;
    }

    /**
     * Queues a method for execution, and specifies an object containing data to
     * be used by the method. The method executes when a thread pool thread
     * becomes available.
     *
     * @param callBack A WaitCallback representing the method to execute.
     * @param state An object containing data to be used by the method.
     * @returns true.
     */
    public static boolean unsafeQueueUserWorkItem(final WaitCallback callBack, final Object state) {
        // Same as queueUserWorkItem. The result is always true.
        queueUserWorkItem(callBack, state);
        return true;
    }

    /**
     * Registers a delegate to wait for a WaitHandle, specifying a 32-bit signed
     * integer for the time-out in milliseconds.
     *
     * @param waitObject The WaitHandle to register. Use a WaitHandle other than
     * Mutex.
     * @param callBack The WaitOrTimerCallback delegate to call when the waitObj
     * parameter is signaled.
     * @param state The object that is passed to the delegate.
     * @param millisecondsTimeOutInterval The time-out in milliseconds. If the
     * millisecondsTimeOutInterval parameter is 0 (zero), the function tests the
     * object's state and returns immediately. If millisecondsTimeOutInterval is
     * Timeout.Infinite, a timeout never occurs.
     * @param executeOnlyOnce true to indicate that the thread will no longer
     * wait on the waitObj parameter after the delegate has been called; false
     * to indicate that the timer is reset every time the wait operation
     * completes until the wait is unregistered.
     * @return The registered wait handle.
     */
    public static RegisteredWaitHandle registerWaitForSingleObject(WaitHandle waitObject, WaitOrTimerCallback callBack, Object state, int millisecondsTimeOutInterval, boolean executeOnlyOnce) {
        // All three overloads hand the timeout to the scheduler unchanged. Its interpretation of 0
        // and -1 is decided there.
        return scheduler.register(waitObject, callBack, state, millisecondsTimeOutInterval, executeOnlyOnce);
    }

    /**
     * Registers a delegate to wait for a WaitHandle, specifying a 64-bit signed
     * integer for the time-out in milliseconds.
     *
     * @param waitObject The WaitHandle to register. Use a WaitHandle other than
     * Mutex.
     * @param callBack The WaitOrTimerCallback delegate to call when the waitObj
     * parameter is signaled.
     * @param state The object that is passed to the delegate.
     * @param millisecondsTimeOutInterval The time-out in milliseconds. If the
     * millisecondsTimeOutInterval parameter is 0 (zero), the function tests the
     * object's state and returns immediately. If millisecondsTimeOutInterval is
     * Timeout.Infinite, a timeout never occurs.
     * @param executeOnlyOnce true to indicate that the thread will no longer
     * wait on the waitObj parameter after the delegate has been called; false
     * to indicate that the timer is reset every time the wait operation
     * completes until the wait is unregistered.
     * @returns The registered wait handle.
     */
    public static RegisteredWaitHandle registerWaitForSingleObject(WaitHandle waitObject, WaitOrTimerCallback callBack, Object state, long millisecondsTimeOutInterval, boolean executeOnlyOnce) {
        return scheduler.register(waitObject, callBack, state, millisecondsTimeOutInterval, executeOnlyOnce);
    }

    /**
     * Registers a delegate to wait for a WaitHandle, specifying a TimeSpan
     * for the time-out.
     *
     * @param waitObject The WaitHandle to register. Use a WaitHandle other than
     * Mutex.
     * @param callBack The WaitOrTimerCallback delegate to call when the waitObj
     * parameter is signaled.
     * @param state The object that is passed to the delegate.
     * @param timeout The time-out represented by a TimeSpan. If timeout is
     * TimeSpan(0), the function tests the object's state and returns
     * immediately. If timeout is Timeout.Infinite (TimeSpan(Timeout.Infinite)),
     * a timeout never occurs.
     * @param executeOnlyOnce true to indicate that the thread will no longer
     * wait on the waitObj parameter after the delegate has been called; false
     * to indicate that the timer is reset every time the wait operation
     * completes until the wait is unregistered.
     * @returns The registered wait handle.
     */
    public static RegisteredWaitHandle registerWaitForSingleObject(WaitHandle waitObject, WaitOrTimerCallback callBack, Object state, TimeSpan timeout, boolean executeOnlyOnce) {
        return scheduler.register(waitObject, callBack, state, timeout, executeOnlyOnce);
    }

    /**
     * The monitor polls every 100 ms, drops finished futures, and shuts the executor down once
     * none remain.
     */
    private static void startMonitor() {
        //Check whether we already have an executor polling monitor
        if (!monitorRunning.get()) {
            Thread thread = new Thread(new ThreadStart() {
                @Override
                public void invoke() {
                    // Set by the monitor thread itself once it runs, not by the caller of
                    // startMonitor.
                    monitorRunning.set(true);
                    // The size is read outside the lock. The decisive empty check is repeated
                    // inside it.
                    while (pendingTasks.size() > 0) {
                        synchronized (queueLock) {
                            // Drops the futures matched by CompletedTaskCollection.
                            pendingTasks.removeAll(new CompletedTaskCollection(this));
                            if (pendingTasks.size() == 0) {
                                if (executor != null) {
                                    // shutdown lets already submitted tasks finish but accepts no
                                    // new ones. Nulling the field below makes the next getExecutor
                                    // build a fresh pool.
                                    executor.shutdown();
                                }
                                executor = null;
                                break;
                            }
                        }
                        // This is the package's Thread.sleep, which throws
                        // ThreadInterruptedException if the monitor is interrupted.
                        Thread.sleep(100);
                    }
                    monitorRunning.set(false);
                }
            });
            thread.start();
        }
    }

}
