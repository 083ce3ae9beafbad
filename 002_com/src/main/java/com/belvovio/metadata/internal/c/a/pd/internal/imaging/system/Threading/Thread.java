package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p401.BaseObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p401.ParameterHintAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p402.DispatchInterface;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p402.InAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.ThreadLocalAnnotation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.TimeSpan;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.Guid;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.TimeoutValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p441.CultureConverter;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.MulticastDelegate;

import java.util.Locale;

/**
 * Creates and controls a thread, sets its priority, and gets its status.
 */
public final class Thread extends BaseObject implements DispatchInterface {

    // Instance Properties
    private java.lang.Thread nativeThread; // the actual Thread

    // the current culture of the thread
    private CultureConverter currentCulture;
    // the current UI culture of the thread
    private CultureConverter currentUICulture;
    // the apartment state of the thread
    private int apartmentState = 2;
    /**
     * Set on the first set_Name call, even one passing null, so every later call throws.
     */
    private boolean nameSet = false;
    private String name;
    // the current state of the thread
    private int state = 8;
    // the current sync root of the thread
    private final Object syncRoot = new Object();
    /**
     * The Runnable made by createNativeThread reads this when the thread begins running.
     * start(Object) must therefore assign it before nativeThread.start().
     */
    private Object startParam = null;
    /**
     * Set only when abort runs on a thread that is not alive. start() then throws, while
     * start(Object) returns without starting.
     */
    private boolean aborted = false;

    // Static Properties
    private static int threadCounter = 0;
    // The current thread
    @ThreadLocalAnnotation
    private static final ThreadLocal<Thread> currentThread = new ThreadLocal<Thread>();
    // The exexuction context of the current thread
    @ThreadLocalAnnotation
    private static final ThreadLocal<ExecutionContext> executionContext = new ThreadLocal<ExecutionContext>();
    /**
     * Stored by abort(Object). ThreadAbortException reads it through getCurrentThread, so it sees
     * the calling thread's wrapper.
     */
    private Object abortReason;
    private MulticastDelegate startDelegate;

    /**
     * Wraps an existing native thread.
     */
    private Thread(java.lang.Thread t) {
        nativeThread = t;
        name = t.getName();
    }
    /**
     * Initializes a new instance of the Thread class.
     *
     * @param start A ThreadStart delegate that references the methods to be
     * invoked.
     */
    public Thread(final ThreadStart start) {
        // Checked here so a null delegate fails at construction rather than when the new thread
        // runs.
        if (start == null) {
            throw new ArgumentNullException("Null ThreadStart");
        }
        // The type stored in startDelegate is what start(Object) checks. A ThreadStart here makes
        // start(Object) throw.
        startDelegate = new ThreadStart() {
            public void invoke() {
                start.invoke();
            }
        };
        nativeThread = createNativeThread((ThreadStart) startDelegate);
    }
    /**
     * Initializes a new instance of the Thread class.
     *
     * @param start A ThreadStart delegate that references the methods to be
     * invoked.
     */
    public Thread(final ThreadStart start, int maxStackSize) {
        if (start == null) {
            throw new ArgumentNullException("start");
        }
        startDelegate = new ThreadStart() {
            public void invoke() {
                start.invoke();
            }
        };
        nativeThread = createNativeThread((ThreadStart) startDelegate, maxStackSize);
    }
    /**
     * Initializes a new instance of the Thread class.
     *
     * @param start A ParameterizedThreadStart delegate that represents the
     * methods to be invoked when this thread begins executing.
     */
    public Thread(final ParameterizedThreadStart start) {
        if (start == null) {
            throw new ArgumentNullException("start");
        }
        startDelegate = new ParameterizedThreadStart() {
            public void invoke(Object parameter) {
                start.invoke(parameter);
            }
        };
        nativeThread = createNativeThread(((ParameterizedThreadStart) startDelegate));
    }
    /**
     * Initializes a new instance of the Thread class, specifying a
     * ParameterizedThreadStart delegate that allows an object to be passed to
     * the thread when the thread is started, and specifying the maximum stack
     * size of the thread.
     *
     * @param start A ParameterizedThreadStart delegate that references the
     * methods to be invoked when this thread begins executing.
     */
    public Thread(final ParameterizedThreadStart start, int maxStackSize) {
        if (start == null) {
            throw new ArgumentNullException("start");
        }
        startDelegate = new ParameterizedThreadStart() {
            public void invoke(Object parameter) {
                start.invoke(parameter);
            }
        };
        nativeThread = createNativeThread(((ParameterizedThreadStart) startDelegate), maxStackSize);
    }

    /**
     * The new native thread joins the creating thread's group and gets its name from
     * generateThreadName.
     */
    private java.lang.Thread createNativeThread(final ThreadStart start) {
        return new java.lang.Thread(currentThreadGroup(), new Runnable() {
            public void run() {
                currentThread.set(Thread.this);
                start.invoke();
            }
        }, generateThreadName());
    }
    /**
     * Gets the currently running thread.
     *
     * @returns The currently running thread.
     */
    public static Thread getCurrentThread() {
        // A thread started through this class registered its own instance when it began to run;
        // any other Java thread gets a wrapper on first call.
        Thread ct = currentThread.get();
        if (ct == null) {
            ct = new Thread(java.lang.Thread.currentThread());
            currentThread.set(ct);
        }
        return ct;
    }

    private java.lang.Thread createNativeThread(final ParameterizedThreadStart start) {
        return new java.lang.Thread(currentThreadGroup(), new Runnable() {
            public void run() {
                currentThread.set(Thread.this);
                // startParam is read at run time, not captured at construction.
                start.invoke(startParam);
            }
        }, generateThreadName());
    }

    private java.lang.Thread createNativeThread(final ParameterizedThreadStart start, int maxStackSize) {
        return new java.lang.Thread(currentThreadGroup(), new Runnable() {
            public void run() {
                currentThread.set(Thread.this);
                start.invoke(startParam);
            }
        }, generateThreadName(), maxStackSize);
    }

    private java.lang.Thread createNativeThread(final ThreadStart start, int maxStackSize) {
        return new java.lang.Thread(currentThreadGroup(), new Runnable() {
            public void run() {
                currentThread.set(Thread.this);
                start.invoke();
            }
        }, generateThreadName(), maxStackSize);
    }

    private ThreadGroup currentThreadGroup() {
        return java.lang.Thread.currentThread().getThreadGroup();
    }

    /**
     * Called from the constructor path, so the counter counts constructed threads, not started
     * ones.
     */
    private String generateThreadName() {
        synchronized (syncRoot) {
            threadCounter++;
        }
        // Formats as "<group>_<n>". For example, the third thread created in a group gets the
        // suffix "_3".
        return StringUtils.format("{0}_{1}", new Object[]{currentThreadGroup(), threadCounter});
    }
    /**
     * Raises a ThreadAbortException in the thread on which it is invoked, to
     * begin the process of terminating the thread. Calling this method usually
     * terminates the thread.
     *
     * @throws SecurityException
     */
    public void abort() {
        try {
            // This thread is dying !
            state |= S_ABORTREQUESTED;
            // checkAccess may throw a Java SecurityException, which is rethrown below as the
            // library's SecurityException with the same message.
            nativeThread.checkAccess();
            if (nativeThread.isAlive()) {
                // Throw ThreadStateException if the thread is suspended.
                if ((state & 64) == 64) // ThreadState_Suspended
                {
                    throw new ThreadStateException();
                }
                nativeThread.stop();
                // Replaces every other flag with S_ABORTED.
                state = S_ABORTED; // Aborted = 256
                // Thrown only when the thread aborts itself.
                if (nativeThread == java.lang.Thread.currentThread()) {
                    throw new ThreadAbortException();
                }
            } else {
                // A thread that is not alive is only marked. A later start() then fails.
                aborted = true;
            }
        } catch (SecurityException se) { // This is a .Net exception.
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(se.getMessage());
        }
    }
    /**
     * Raises a ThreadAbortException in the thread on which it is invoked, to
     * begin the process of terminating the thread. Calling this method usually
     * terminates the thread.
     *
     * @throws SecurityException
     */
    public void abort(Object stateInfo) {
        // Stored before any check, so the reason is kept even if the call throws.
        set_AbortReason(stateInfo);
        try {
            // This thread is dying !
            state |= S_ABORTREQUESTED;
            nativeThread.checkAccess();
            // Unlike abort(), this overload goes on to call stop() whether or not the thread is
            // alive.
            if (nativeThread.isAlive() == false) {
                aborted = true;
            }

            // Throw ThreadStateException if the thread is suspended.
            if ((state & 64) == 64) // ThreadState_Suspended
            {
                throw new ThreadStateException();
            } else {
                nativeThread.stop();
            }
            state = S_ABORTED; // Aborted = 256
            if (nativeThread == java.lang.Thread.currentThread()) {
                throw new ThreadAbortException();
            }
        } catch (SecurityException se) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(se.getMessage());
        }
    }

    public Object get_AbortReason() {
        return abortReason;
    }

    public void set_AbortReason(Object abortReason) {
        this.abortReason = abortReason;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
    /**
     * Interrupts a thread that is in the WaitSleepJoin thread state.
     *
     * @throws SecurityException
     */
    public void interrupt() {
        try {
            nativeThread.interrupt();
        } catch (SecurityException se) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(se.getMessage());
        }
    }
    /**
     * Blocks the calling thread until the thread terminates.
     *
     * @throws ThreadInterruptedException
     */
    public void join() {
        try {
            // The flag is set on the joined thread's state, not the caller's, and join leaves it
            // set.
            state |= S_SUSPENSIONREQUESTED;
            nativeThread.join();
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException();
        }
    }
    /**
     * Blocks the calling thread until a thread terminates or time elapses.
     *
     * @param millisecondsTimeout The number of milliseconds to wait for the
     * thread to terminate, or -1 to specify that the method waits indefinitely.
     * @return true if the thread terminates; false if the thread has not
     * terminated after the amount of time specified by the millisecondsTimeout
     * parameter has elapsed.
     * @throws ThreadInterruptedException
     */
    public boolean join(int millisecondsTimeout) {
        // -1 means wait forever. Anything below it is rejected.
        if (millisecondsTimeout < -1) {
            throw new ArgumentOutOfRangeException("timeout");
        }

        try {
            if (millisecondsTimeout == -1) {
                // java.lang.Thread.join(0) waits until the thread dies, so -1 maps to 0.
                millisecondsTimeout = 0;
            } else if (millisecondsTimeout == 0) {
                // A zero timeout maps to 1 ms so it checks briefly instead of reaching join(0) and
                // waiting forever.
                millisecondsTimeout = 1;
            }
            state |= S_SUSPENSIONREQUESTED;
            nativeThread.join(millisecondsTimeout);

        } catch (InterruptedException e) {
            throw new ThreadInterruptedException();
        }
        // Checked after the wait: true only if the thread has finished.
        return !nativeThread.isAlive();
    }
    /**
     * Blocks the calling thread until a thread terminates or time elapses.
     *
     * @param timeout A TimeSpan set to the amount of time to wait for the
     * thread to terminate.
     * @return true if the thread has terminated; false if the thread has not
     * terminated after the amount of time specified by the timeout parameter
     * has elapsed.
     * @throws ThreadInterruptedException
     */
    public boolean join(TimeSpan timeout) {
        try {
            // Only 0 to Integer.MAX_VALUE ms is accepted. Unlike join(int), -1 is not taken as
            // infinite here.
            long milli = (long) timeout.getMilliseconds();

            if (milli < 0 || milli > Integer.MAX_VALUE) {
                throw new ArgumentOutOfRangeException("timeout", "timeout out of range");
            }

            state |= S_SUSPENSIONREQUESTED;
            nativeThread.join(milli == 0 ? 1 : milli);
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException();
        }
        return !nativeThread.isAlive();
    }
    /**
     * Resumes a thread that has been suspended.
     *
     * @throws SecurityException
     */
    @Deprecated
    public void resume() {
        try {
            // Allowed only on a live thread with the suspended bit (64) set.
            if (nativeThread.isAlive() && (state & 64) == 64) // Suspended
            {
                nativeThread.resume();
                // Must check if life after resume.
                if (nativeThread.isAlive()) {
                    // If it is really resumed, undo it and continue executing.
                    state ^= S_SUSPENDED;
                }
            } else {
                throw new ThreadStateException("The thread has not been started, is dead, or is not in the suspended state.");
            }
        } catch (SecurityException se) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(se.getMessage());
        }
    }
    /**
     * Causes the thread on which it is invoked to sleep for at least the
     * specified number of milliseconds.
     *
     * @param millisecondsTimeout The length of time (in milliseconds) for which
     * to suspend the thread, or say -1 for infinitely.
     * @throws SecurityException
     * @throws ThreadInterruptedException
     */
    public static void sleep(int millisecondsTimeout) {
        // -1 is the only negative value accepted and means sleep indefinitely.
        if (millisecondsTimeout < -1) {
            throw new ArgumentOutOfRangeException("timeout");
        }
        try {
                // The flag goes on the calling thread's wrapper. If the sleep throws, the XOR
                // below is skipped and the bit stays set.
                getCurrentThread().state |= S_SUSPENSIONREQUESTED;
            if (millisecondsTimeout == -1) {
                // Long.MAX_VALUE milliseconds stands in for an unbounded sleep.
                java.lang.Thread.sleep(Long.MAX_VALUE);
            } else {
                java.lang.Thread.sleep(millisecondsTimeout);
            }
                // Undo the SUSPENSIONREQUESTED flag :) I am awake
                getCurrentThread().state ^= S_SUSPENSIONREQUESTED;
        } catch (SecurityException se) { // May be thread can not do a sleep
            // This is a .Net exception
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(se.getMessage());
        } catch (InterruptedException e) {
            // The Java interrupt is surfaced as ThreadInterruptedException, keeping its message.
            throw new ThreadInterruptedException(e.getMessage());
        }
    }
    /**
     * Causes the thread on which it is invoked to sleep for at least the
     * specified number of milliseconds. CurrentThread (java) is entering to
     * waitSuspend state.
     *
     * @param timeout The length of time to wait to be suspended.
     */
    public static void sleep(TimeSpan timeout) {
        try {
            // Accepted range is 0 to Integer.MAX_VALUE ms. -1 is rejected rather than treated as
            // infinite.
            long milli = (long) timeout.getMilliseconds();

            if (milli < 0 || milli > Integer.MAX_VALUE) {
                throw new ArgumentOutOfRangeException("timeout", "timeout out of range");
            }
            // Suspension requested.
            getCurrentThread().state |= S_SUSPENSIONREQUESTED;

            // time to go to sleep.
            java.lang.Thread.sleep(milli);

            // Undo the SUSPENSIONREQUESTED flag :) I am awake
            getCurrentThread().state ^= S_SUSPENSIONREQUESTED;

        } catch (SecurityException se) { // May be thread can not do a sleep
            // This is a .Net exception
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(se.getMessage());
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException(e.getMessage());
        }
    }
    /**
     * Starts a thread.
     *
     * @throws ThreadStateException
     */
    public void start() {
        try {
            // A thread aborted before it was started can never start.
            if (aborted) {
                throw new ThreadStateException("Thread was aborted");
            }
            // A thread that already finished passes this check. java.lang.Thread.start then throws
            // IllegalThreadStateException, which is converted below.
            if (nativeThread.isAlive()) {
                throw new ThreadStateException();
            } else {
                // Does it have a permission to run a thread ?
                nativeThread.checkAccess();
                nativeThread.start();
                // Set only after start succeeds, clearing the unstarted bit 8 along with every
                // other flag.
                state = S_DEFAULT;
            }
        } catch (java.lang.IllegalThreadStateException itse) { // restart a dead thread
            // .Net exception
            throw new ThreadStateException(itse.getMessage());
        }

    }
    /**
     * Causes the operating system to schedule the execution of this thread.
     *
     * @param parameter An object that contains data to be used by the method
     * represented by the start delegate. May be null.
     * @throws InvalidOperationException
     * @throws ThreadStateException
     */
    public void start(Object parameter) {

        // Only a ParameterizedThreadStart can take a parameter. A wrapper from getCurrentThread
        // has a null delegate and passes this check.
        if (startDelegate instanceof ThreadStart) {
            throw new InvalidOperationException("The thread was created with a ThreadStart delegate that does not accept a parameter.");
        }
        // Save parameter reference in startParam.
        startParam = parameter;
        try {
            // When aborted, this returns silently, whereas start() throws.
            if (aborted == false) {
                if (nativeThread.isAlive()) {
                    throw new ThreadStateException();
                } else {
                    nativeThread.checkAccess();
                    nativeThread.start();
                    state = S_DEFAULT;
                }
            }
        } catch (java.lang.IllegalThreadStateException itse) {
            // .Net exception
            throw new ThreadStateException(itse.getMessage());
        }

    }

    @Deprecated
    public void suspend() {
        try {
            // The whole state is replaced: 2 while suspend is in progress, then 64, which resume
            // checks for.
            state = S_IO_PENDING;
            nativeThread.suspend();
            state = S_SUSPENDED;
        } catch (SecurityException se) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(se.getMessage());
        }
    }
    /**
     * Gets or sets a value indicating the culture of the current thread.
     *
     * @param value The culture info for this thread.
     * @throws NotSupportedException
     */
    public void setCurrentCulture(CultureConverter value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // Neutral cultures are rejected because they cannot drive formatting or parsing.
        if (value.isNeutral()) {
            throw new NotSupportedException("Neutral cultures cannot be used in formatting and parsing and therefore cannot be set as the thread's current culture");
        }
        currentCulture = value;
        // Locale.setDefault is JVM-wide, so this changes the default for every thread, not just
        // this one.
        Locale.setDefault(CultureConverter.toLocale(value));
    }
    /**
     * Gets or sets a value indicating the culture of the current thread.
     *
     * @returns The culture info for this thread.
     */
    public CultureConverter getCurrentCulture() {
        // Rebuilt whenever the JVM default locale no longer matches the cached culture, so changes
        // made elsewhere are picked up.
        if ((currentCulture == null)
                || !ObjectHelper.equals(CultureConverter.toLocale(currentCulture), Locale.getDefault())) {
            currentCulture = CultureConverter.fromLocale(Locale.getDefault());
        }
        return currentCulture;
    }
    /**
     * Gets or sets a value indicating the the culture for the current user
     * interface thread.
     *
     * @param value The culture info for this thread.
     */
    public void setCurrentUICulture(CultureConverter value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        currentUICulture = value;
    }
    /**
     * Gets or sets a value indicating the the culture of the current user
     * interface thread.
     *
     * @returns The culture info for this thread.
     */
    public CultureConverter getCurrentUICulture() {
        // Defaults to the invariant culture and is never tied to Locale.getDefault.
        if (currentUICulture == null) {
            currentUICulture = CultureConverter.invariant();
        }
        return currentUICulture;
    }
    /**
     * Gets the execution context for this thread.
     *
     * @return the execution context for this thread.
     */
    @ParameterHintAttribute(count = 3, index = 1)
    public ExecutionContext get_ExecutionContext() {
        // The context lives in a static ThreadLocal, so it belongs to the calling thread whichever
        // Thread instance this is called on.
        ExecutionContext executionContext = Thread.executionContext.get();
        if (executionContext == null) {
            executionContext = new ExecutionContext();
            Thread.executionContext.set(executionContext);
        }
        return executionContext;
    }

    @Deprecated
    /**
     * Gets the security stack for the current thread.
     *
     * @return The security stack for the current thread.
     */
    public CompressedStack getCompressedStack() {
        CompressedStack cs = get_ExecutionContext().getSecurityContext().getCompressedStack();
        // Returns null for both a missing and an empty stack. Otherwise it returns a copy, so
        // callers cannot change the stored stack.
        if (cs != null && !cs.isEmpty()) {
            return cs.createCopy();
        } else {
            return null;
        }
    }

    @Deprecated
    /**
     * Sets the security stack for the current thread.
     *
     * @param value The security stack for the current thread.
     */
    public void setCompressedStack(CompressedStack value) {
        // set the new stack
        get_ExecutionContext().getSecurityContext().setCompressedStack(value);
    }

    @Deprecated
    /**
     * Gets the apartment state of this thread.
     *
     * @return The stored apartment state (2 unless changed).
     */
    public int get_ApartmentState() {
        return apartmentState;
    }

    @Deprecated
    /**
     * Sets the apartment state of this thread.
     *
     * @param value The apartment state of this thread.
     * @throws ArgumentException
     */
    public void set_ApartmentState(int value) {
        // Only 0, 1 and 2 are accepted. The value is stored and used nowhere else in this class.
        if (value < 0 || value > 2) {
            throw new ArgumentException("value");
        }
        apartmentState = value;
    }
    /**
     * Gets a value indicating the execution status of the current thread. true
     * if the thread is a vital thread, otherwise false.
     *
     * @return A Boolean value indicating the execution status of this thread.
     */
    public boolean get_IsAlive() {
        return nativeThread.isAlive();
    }
    /**
     * Gets or sets a value indicating whether or not a thread is a background
     * thread. true if the thread is a background thread, otherwise false.
     *
     * @return A bool value indicating whether or not the thread is a background
     * thread.
     * @throws ThreadStateException
     */
    public boolean get_IsBackground() {
        // Throws when the state has the WaitSleepJoin bit (16), which get_ThreadState also reports
        // for finished threads.
        if ((get_ThreadState() & WaitSleepJoin) != WaitSleepJoin) // ThreadState != Stopped
        {
            return nativeThread.isDaemon();
        } else {
            throw new ThreadStateException();
        }
    }
    /**
     * Gets or sets a value indicating whether or not a thread is a background
     * thread.
     *
     * @param value A bool value indicating whether or not the thread is a
     * background thread. true if the thread is a background thread, otherwise
     * false.
     * @throws SecurityException
     */
    public void set_IsBackground(boolean value) {
        try {
            // setDaemon throws IllegalThreadStateException once the thread has started, and that
            // is rethrown as ThreadStateException.
            nativeThread.setDaemon(value);

            if (value) {
                // Background status is mirrored in bit 4, but get_IsThreadPoolThread still always
                // returns false.
                state |= S_THREADPOOLTHREAD;
            } else if ((state & S_THREADPOOLTHREAD) == S_THREADPOOLTHREAD) {
                state ^= S_THREADPOOLTHREAD;
            }
        } catch (SecurityException se) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(se.getMessage());
        } catch (java.lang.IllegalThreadStateException s) {
            throw new ThreadStateException(s.getMessage());
        }
    }

    /**
     * Gets a value indicating whether or not a thread belongs to managed thread
     * pool. Simulated to be always false.
     *
     * @return A bool value indicating whether or not a thread belongs to
     * managed thread pool. Simulated to be always false.
     */
    public boolean get_IsThreadPoolThread() {
        return false;
    }
    /**
     * Gets a value containing the unique identifier of the current managed
     * thread.
     *
     * @return A value representing the unique identifier of the current managed
     * thread.
     */
    public long get_ManagedThreadId() {
        return nativeThread.getId();
    }
    /**
     * Gets or sets a value containing the name of the thread.
     *
     * @return A System.String containing a name for the thread, or null if no
     * name was set.
     */
    public String get_Name() {
        return name;
    }
    /**
     * Sets a value containing the name of the thread.
     *
     * @param value A System.String containing a name for the thread.
     * @throws InvalidOperationException
     */
    public void set_Name(String value) {
        // The name can be set only once.
        if (nameSet) {
            throw new InvalidOperationException("This property has already been set and cannot be modified.");
        }
        // A null name counts as set but leaves the native thread's name unchanged.
        if (value != null) {
            nativeThread.setName(value);
        }
        name = value;
        nameSet = true;
    }

    public int get_Priority() {
        // Java priorities run from 1 to 10 in pairs: 1-2 map to 0, 3-4 to 1, 7-8 to 3, 9-10 to 4,
        // and 5-6 fall to the default of 2.
        switch (nativeThread.getPriority()) {
            case java.lang.Thread.MIN_PRIORITY:
            case java.lang.Thread.MIN_PRIORITY + 1:
                return 0; // Lowest

            case java.lang.Thread.MIN_PRIORITY + 2:
            case java.lang.Thread.MIN_PRIORITY + 3:
                return 1; // Below Normal

            case java.lang.Thread.MAX_PRIORITY - 3:
            case java.lang.Thread.MAX_PRIORITY - 2:
                return 3; // Above Normal

            case java.lang.Thread.MAX_PRIORITY - 1:
            case java.lang.Thread.MAX_PRIORITY:
                return 4; // Highest

            default:
                return 2; // Normal
        }
    }

    public void set_Priority(int value) {
        if (value < 0 || value > 4) {
            throw new ArgumentException("value");
        }
        // Maps 0..4 to 2, 4, 6, 8, 10. Each of these reads back through get_Priority as the value
        // set; for example, 3 becomes 8, which reads back as 3.
        nativeThread.setPriority(value * 2 + 2);
    }
    /**
     * Gets a value containing the states of the current thread.
     *
     * @return A Int32 value indicating the thread states for this thread.
     */
    public int get_ThreadState() {
        // A thread that is not alive reports WaitSleepJoin if it is interrupted or has been
        // started (bit 8 cleared). Only an unstarted thread returns its stored state.
        if (nativeThread.isAlive() == false) {
            if (nativeThread.isInterrupted()) {
                return WaitSleepJoin;
            } else if ((state & 8) != 8) { // not Unstarted
                return WaitSleepJoin;
            }
        }
        return state;
    }

    /**
     * The DispatchInterface methods are no-ops and leave their output arguments untouched.
     */
    @Override
    public void getTypeInfoCount(long[] pctinfo) {
    }

    @Override
    public void invoke(long member, @InAttribute Guid[] _riid, long lcid, short flags, TimeoutValue pDispparams, TimeoutValue pVarResult, TimeoutValue pExcepinfo, TimeoutValue puArgErr) {
    }

    @Override
    public void getTypeInfo(long index, long lcid, TimeoutValue ppTinfo) {
    }

    @Override
    public void getIDsOfNames(@InAttribute Guid[] _riid, TimeoutValue rgszNames, long cNames, long lcid, TimeoutValue rgDispid) {
    }
    /**
     * Bit values combined in state. S_DEFAULT (0) means started with no flags set.
     */
    private static final int S_DEFAULT = 0;
    private static final int S_ABORTREQUESTED = 128;
    private static final int S_SUSPENSIONREQUESTED = 32;
    private static final int S_SUSPENDED = 64;
    private static final int S_ABORTED = 256;
    private static final int S_IO_PENDING = 2;
    private static final int S_THREADPOOLTHREAD = 4;

    private static final int WaitSleepJoin = 16;
}
