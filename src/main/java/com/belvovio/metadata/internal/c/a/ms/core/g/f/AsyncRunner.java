package com.belvovio.metadata.internal.c.a.ms.core.g.f;

import com.belvovio.metadata.internal.c.a.ms.e.IAsyncResult;
import com.belvovio.metadata.internal.c.a.ms.e.AsyncOperation;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the asynchronous calls of delegates (BeginInvoke / EndInvoke) on daemon worker threads.
 */
public final class AsyncRunner {
    private static final ExecutorService workers = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AsyncRunner");
            thread.setDaemon(true);
            return thread;
        }
    });

    private AsyncRunner() {
    }

    /** Starts the work and returns its status; the callback, if any, is called once it ends. */
    public static IAsyncResult run(final AsyncAction action) {
        final Result result = new Result(action);
        workers.execute(new Runnable() {
            public void run() {
                try {
                    action.beginInvoke();
                } catch (Throwable t) {
                    result.failure = t;
                } finally {
                    result.done.countDown();
                }
                if (action.callback != null) {
                    action.callback.invoke(result);
                }
            }
        });
        return result;
    }

    /**
     * Waits until the work of the delegate's call has ended and throws what the work threw.
     */
    public static void run(AsyncOperation operation, IAsyncResult asyncResult) {
        if (!(asyncResult instanceof Result) || ((Result) asyncResult).action.operation != operation) {
            throw new ArgumentException("The IAsyncResult object provided does not match this delegate.");
        }
        Result result = (Result) asyncResult;
        try {
            result.done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        if (result.failure instanceof RuntimeException) {
            throw (RuntimeException) result.failure;
        }
        if (result.failure instanceof Error) {
            throw (Error) result.failure;
        }
        if (result.failure != null) {
            throw new RuntimeException(result.failure);
        }
    }

    private static final class Result implements IAsyncResult {
        final AsyncAction action;
        final CountDownLatch done = new CountDownLatch(1);
        volatile Throwable failure;

        Result(AsyncAction action) {
            this.action = action;
        }

        public Object getAsyncState() {
            return action.state;
        }
    }
}
