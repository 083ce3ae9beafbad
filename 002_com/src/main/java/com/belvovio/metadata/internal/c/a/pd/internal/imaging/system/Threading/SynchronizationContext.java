package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.TimeoutValue;

/// <summary>
/// Provides the basic functionality for propagating a synchronization context in various synchronization models.
/// </summary>
public class SynchronizationContext {
    private boolean notificationRequired;

    ///
    /// Initializes a new instance of the <see cref="SynchronizationContext"/> class.
    ///
    public SynchronizationContext() {
    }

    /**
     * This constructor installs the given context as the current thread's context rather than
     * copying its fields, so createCopy changes the calling thread's current context.
     */
    SynchronizationContext(SynchronizationContext syncContext) {
        setSynchronizationContext(syncContext);
    }

    /**
     * One value per thread; a thread that never set a context gets null from getCurrent.
     */
    static ThreadLocal<SynchronizationContext> currentContext = new ThreadLocal<>();

    ///
    /// Gets the current synchronization context for this <see cref="Thread "/>.
    ///
    public static SynchronizationContext getCurrent() {
        return currentContext.get();
    }

    ///
    /// Creates a copy of the synchronization context.
    ///
    public SynchronizationContext createCopy() {
        return new SynchronizationContext(this);
    }

    ///
    /// Determines whether a wait notification is required.
    ///
    public boolean isWaitNotificationRequired() {
        return notificationRequired;
    }

    ///
    /// When overridden in a derived class, notifies that an asynchronous operation has completed.
    ///
    public void operationCompleted() {
    }

    ///
    /// When overridden in a derived class, notifies that an asynchronous operation is starting.
    ///
    public void operationStarted() {
    }

    ///
    /// When overridden in a derived class, dispatches an asynchronous message to a synchronization context.
    ///
    /// <param name="d">A <see cref="SendOrPostCallback"/> delegate to call.</param><param name="state">The object passed to the delegate.</param>
    public void post(final SendOrPostCallback d, Object state) {
        // Runs the callback on a pool thread and returns at once; the state argument passed here
        // is the one delivered to d.
        ThreadPool.queueUserWorkItem(new WaitCallback() {
            @Override
            public void invoke(Object state) {
                d.invoke(state);
            }
        }, state);
    }

    ///
    /// When overridden in a derived class, dispatches a synchronous message to a synchronization context.
    ///
    /// <param name="d">A <see cref="SendOrPostCallback"/> delegate to call.</param><param name="state">The object passed to the delegate.</param>
    public void send(final SendOrPostCallback d, Object state) {
        // Runs on the caller's thread and returns only after the delegate finishes; exceptions
        // from d propagate to the caller.
        d.invoke(state);
    }

    ///
    /// Sets the current synchronization context.
    ///
    /// <param name="syncContext">The object to be set.</param>
    public static void setSynchronizationContext(SynchronizationContext syncContext) {
        currentContext.set(syncContext);
    }

    ///
    /// Indicates that the asynchronous operation  requires a wait notification.
    ///
    protected void requireWaitNotification() {
        // Once set the flag is never cleared.
        notificationRequired = true;
    }

    ///
    /// When overridden in a derived class, menages the wait handles for the synchronization context.
    ///
    /// <param name="waitHandles">An array of native handles.</param><param name="waitAll">true to wait on all handles; false to wait for any one of the handles.</param><param name="millisecondsTimeout">The time-out value, in milliseconds.</param><returns>The array index of the object that satisfied the wait.</returns>
    public int wait(TimeoutValue[] waitHandles, boolean waitAll, int millisecondsTimeout) {
        // The base implementation always ends in NotImplementedException; a subclass must override
        // wait to wait on handles.
        return waitForHandles(waitHandles, waitAll, millisecondsTimeout);
    }

    ///
    /// Performs a blocking synchronous wait operation on an array of handles.
    ///
    /// <param name="waitHandles">An array of <see cref="TimeoutValue"/> handles.</param><param name="waitAll"><c>true</c> to synchronize multiple handles; otherwise, <c>false</c>.</param><param name="millisecondsTimeout">The time-out interval. Can be equal to zero or greater, or it can be <see cref="Timeout.Infinite"/>.</param><returns>The array index of the object that satisfies the wait request.</returns>
    protected static int waitForHandles(TimeoutValue[] handles, boolean waitAll, int millisecondsTimeout) {
        throw new NotImplementedException();
    }
}
