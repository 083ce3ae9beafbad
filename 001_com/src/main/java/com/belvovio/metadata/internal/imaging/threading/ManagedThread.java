/*
 * Wraps a java.lang.Thread behind a thread API that keeps an integer state, culture settings and
 * per-thread data. Each public constructor wraps its start callback in a Runnable that registers
 * this wrapper in a static ThreadLocal before running it, so getCurrent on that thread returns the
 * same object; other threads get a wrapper created on first use. The Java thread is held weakly,
 * and a cleared reference is treated as a thread that is gone. Methods update the state bits and
 * getThreadState combines them with the live thread's status. SecurityException,
 * InterruptedException and IllegalThreadStateException from the Java thread API are rethrown as
 * the library's own exception types.
 */
package com.belvovio.metadata.internal.imaging.threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PropertyCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ThreadScoped;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.status.DxfTableCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.status.ValueRange;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.marshal.ParameterFlag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.marshal.XfTriggerFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.Locale;

public final class ManagedThread extends DxfTableCollection implements XfTriggerFunction {
    /**
     * When get() returns null, methods treat the thread as gone: getThreadState returns 16,
     * isAlive returns false and join returns at once.
     */
    private WeakReference<Thread> thread;
    /**
     * Strong reference that keeps a created but unstarted thread reachable; launch and startWith
     * clear it once the thread is started.
     */
    private Thread unstartedThread;
    private CultureInfo culture;
    private CultureInfo uiCulture;
    private int apartmentState = 2;
    private boolean nameSet = false;
    private String name;
    /**
     * Starts at 8 and is reset to 0 by launch and startWith; join and sleep set 0x20, suspend
     * stores 64 (0x40), abort sets 0x80 and then stores 256, and setBackground toggles 0x4.
     */
    private int threadState = 8;
    private final Object lock = new Object();
    /**
     * Read by the parameterized Runnable when the thread runs, so startWith must set it before
     * starting the thread.
     */
    private Object startArg = null;
    /**
     * Once true, launch throws and startWith returns without starting the thread.
     */
    private boolean aborted = false;
    private static int threadCount = 0;

    /**
     * Set by each created thread's Runnable before its callback runs, or lazily by getCurrent.
     */
    @ThreadScoped
    private static final ThreadLocal<ManagedThread> currentThread = new ThreadLocal<ManagedThread>();

    @ThreadScoped
    private static final ThreadLocal<ThreadLocalData> currentThreadData = new ThreadLocal<ThreadLocalData>();

    private Object data;
    private AsyncTask startDelegate;

    /**
     * Used by getCurrent for a thread that already exists; only its name is copied, and
     * unstartedThread and startDelegate stay null.
     */
    private ManagedThread(Thread thread) {
        this.thread = new WeakReference<Thread>(thread);
        name = thread.getName();
    }

    /**
     * Rejects a null callback, keeps the wrapper in startDelegate so startWith can tell it from
     * the parameterized form, and creates the Java thread without starting it; the other three
     * constructors follow the same steps.
     */
    public ManagedThread(final ThreadStartCallback start) {
        if (start == null) {
            throw new ArgumentNullException("Null ThreadStart");
        }

        ThreadStartCallback wrapper = new ThreadStartCallback() {
            @Override
            public void invoke() {
                start.invoke();
            }
        };

        startDelegate = wrapper;
        this.thread = new WeakReference<Thread>(unstartedThread = createThread(wrapper));
    }

    public ManagedThread(final ThreadStartCallback start, int maxStackSize) {
        if (start == null) {
            throw new ArgumentNullException("start");
        }

        ThreadStartCallback wrapper = new ThreadStartCallback() {
            @Override
            public void invoke() {
                start.invoke();
            }
        };

        startDelegate = wrapper;
        this.thread = new WeakReference<Thread>(unstartedThread = createThread(wrapper, maxStackSize));
    }

    public ManagedThread(final ParameterizedThreadStart start) {
        if (start == null) {
            throw new ArgumentNullException("start");
        }

        ParameterizedThreadStart wrapper = new ParameterizedThreadStart() {
            @Override
            public void invoke(Object obj) {
                start.invoke(obj);
            }
        };

        startDelegate = wrapper;
        this.thread = new WeakReference<Thread>(unstartedThread = createThread(wrapper));
    }

    public ManagedThread(final ParameterizedThreadStart start, int maxStackSize) {
        if (start == null) {
            throw new ArgumentNullException("start");
        }

        ParameterizedThreadStart wrapper = new ParameterizedThreadStart() {
            @Override
            public void invoke(Object obj) {
                start.invoke(obj);
            }
        };

        startDelegate = wrapper;
        this.thread = new WeakReference<Thread>(unstartedThread = createThread(wrapper, maxStackSize));
    }

    private Thread createThread(final ThreadStartCallback start) {
        // The new thread joins the creating thread's group and gets a generated name.
        return new Thread(currentGroup(), new Runnable() {
            @Override
            public void run() {
                currentThread.set(ManagedThread.this);
                start.invoke();
            }
        }, nextThreadName());
    }

    /**
     * Creates and caches a wrapper on first use for a thread not started through this class, so
     * repeated calls on one thread return the same object.
     */
    public static ManagedThread getCurrent() {
        ManagedThread managedThread = currentThread.get();
        if (managedThread == null) {
            managedThread = new ManagedThread(Thread.currentThread());
            currentThread.set(managedThread);
        }
        return managedThread;
    }

    private Thread createThread(final ParameterizedThreadStart start) {
        return new Thread(currentGroup(), new Runnable() {
            @Override
            public void run() {
                currentThread.set(ManagedThread.this);
                start.invoke(startArg);
            }
        }, nextThreadName());
    }

    private Thread createThread(final ParameterizedThreadStart start, int maxStackSize) {
        return new Thread(currentGroup(), new Runnable() {
            @Override
            public void run() {
                currentThread.set(ManagedThread.this);
                start.invoke(startArg);
            }
        }, nextThreadName(), maxStackSize);
    }

    private Thread createThread(final ThreadStartCallback start, int maxStackSize) {
        return new Thread(currentGroup(), new Runnable() {
            @Override
            public void run() {
                currentThread.set(ManagedThread.this);
                start.invoke();
            }
        }, nextThreadName(), maxStackSize);
    }

    private ThreadGroup currentGroup() {
        return Thread.currentThread().getThreadGroup();
    }

    /**
     * Combines the creating thread's group and the incremented shared counter with the pattern
     * {0}_{1}.
     */
    private String nextThreadName() {
        synchronized (lock) {
            threadCount++;
        }
        return StringHelper.format("{0}_{1}", currentGroup(), threadCount);
    }

    /**
     * Sets 0x80 first. A missing thread ends in state 256. A live thread with bit 0x40 set from
     * suspend throws ThreadStateException; any other live thread is stopped and the state becomes
     * 256. A thread that is not alive is only marked aborted, which makes a later launch throw.
     */
    public void abort() {
        try {
            threadState |= 0x80;
            Thread thread = this.thread.get();
            if (thread == null) {
                threadState = 256;
                return;
            }
            thread.checkAccess();
            if (thread.isAlive()) {
                if ((threadState &0x40) == 0x40) {
                    throw new ThreadStateException();
                }
                thread.stop();
                threadState = 256;
                // The exception is thrown only when the target is the calling thread.
                if (thread == Thread.currentThread()) {
                    throw new ThreadAbortException();
                }
            } else if (!aborted) {
                aborted = true;
            }
        } catch (SecurityException e) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(e.getMessage());
        }
    }

    // Stores the given object as thread data, then aborts the thread.
    public void start(final Object o) {
        setData(o);
        try {
            threadState |= 0x80;
            Thread thread = this.thread.get();
            if (thread != null) {
                thread.checkAccess();
                if (!thread.isAlive()) {
                    aborted = true;
                }
                if ((threadState &0x40) == 0x40) {
                    throw new ThreadStateException();
                }
                thread.stop();
                threadState = 256;
                if (thread == Thread.currentThread()) {
                    throw new ThreadAbortException();
                }
            } else {
                threadState = 256;
                aborted = true;
            }
        } catch (SecurityException e) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(e.getMessage());
        }
    }

    public Object getData() {
        return data;
    }

    public void setData(Object v) {
        data = v;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * With the Java thread gone the state becomes 16; otherwise the interrupt flag is set, and
     * getThreadState reports 16 for that thread once it is no longer alive.
     */
    public void interrupt() {
        try {
            Thread thread = this.thread.get();
            if (thread == null) {
                threadState = 16;
                return;
            }
            thread.interrupt();
        } catch (SecurityException e) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(e.getMessage());
        }
    }

    public void join() {
        try {
            threadState |= 0x20;
            Thread thread = this.thread.get();
            if (thread == null) {
                return;
            }
            thread.join();
        }
        catch (InterruptedException e) {
            throw new ThreadInterruptedException();
        }
    }

    /**
     * -1 becomes 0, which tells Thread.join to wait without limit; 0 becomes 1 because
     * Thread.join(0) would wait forever; values below -1 throw. Returns whether the thread has
     * ended, e.g. join(50) on a thread still running after 50 ms returns false.
     */
    public boolean join(int timeout) {
        if (timeout < -1) {
            throw new ArgumentOutOfRangeException("timeout");
        }

        threadState |= 0x20;
        Thread thread = this.thread.get();
        if (thread == null) {
            return true;
        }

        try {
            if (timeout == -1) {
                timeout = 0;
            } else if (timeout == 0) {
                timeout = 1;
            }
            thread.join(timeout);
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException();
        }
        return !thread.isAlive();
    }

    public boolean join(PropertyCollection timeout) {
        long l = (long) timeout.getValue();
        // Accepts 0 to Integer.MAX_VALUE milliseconds; a value of 0 becomes 1 ms, because join(0)
        // would wait without limit.
        if (l < 0 || l > +((long) Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException("timeout", "timeout out of range");
        }

        threadState |= 0x20;
        Thread thread = this.thread.get();
        if (thread == null) {
            return true;
        }

        try {
            if (l == 0) {
                l = 1;
            }
            thread.join(l);
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException();
        }
        return !thread.isAlive();
    }

    /**
     * Acts only on a live thread with bit 0x40 set, clearing that bit only if the thread is still
     * alive afterwards; a live thread that is not suspended ends in ThreadStateException, while a
     * missing thread returns silently.
     */
    @Deprecated
    public void resume() {
        Thread thread = this.thread.get();
        if (thread == null) {
            return;
        }
        try {
            if (thread.isAlive() && (threadState &0x40) == 0x40) {
                thread.resume();
                if (thread.isAlive()) {
                    threadState ^= 0x40;
                }
                return;
            }
        } catch (SecurityException e) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(e.getMessage());
        }

        throw new ThreadStateException("The thread has not been started, is dead, or is not in the suspended state.");
    }
    /**
     * Marks the caller's wrapper with 0x20 while sleeping and flips the bit back afterwards; -1
     * sleeps for Long.MAX_VALUE ms, which in effect lasts until the thread is interrupted.
     */
    public static void sleep(int timeout) {
        if (timeout < -1) {
            throw new ArgumentOutOfRangeException("timeout");
        }
        try {
            getCurrent().threadState |= 0x20;
            if (timeout == -1) {
                Thread.sleep(Long.MAX_VALUE);
            } else {
                Thread.sleep(timeout);
            }
            getCurrent().threadState ^= 0x20;
        } catch (SecurityException e) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(e.getMessage());
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException(e.getMessage());
        }
    }

    /**
     * Unlike join, a timeout of 0 is passed to Thread.sleep unchanged.
     */
    public static void sleep(PropertyCollection timeout) {
        try {
            long l = (long) timeout.getValue();
            if (l < 0 || l > (long)Integer.MAX_VALUE) {
                throw new ArgumentOutOfRangeException("timeout", "timeout out of range");
            }
            getCurrent().threadState |= 0x20;
            Thread.sleep(l);
            getCurrent().threadState ^= 0x20;
        } catch (SecurityException e) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(e.getMessage());
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException(e.getMessage());
        }
    }

    /**
     * A thread that has already run and ended is not alive, so it passes these checks;
     * Thread.start then throws IllegalThreadStateException, which is rethrown as
     * ThreadStateException.
     */
    public void launch() {
        Thread thread = this.thread.get();
        if (thread == null) {
            throw new ThreadStateException("Thread was aborted");
        }
        try {
            if (aborted) {
                throw new ThreadStateException("Thread was aborted");
            }
            if (thread.isAlive()) {
                throw new ThreadStateException();
            }
            thread.checkAccess();
            thread.start();
            unstartedThread = null;
            threadState = 0;
        } catch (IllegalThreadStateException e) {
            throw new ThreadStateException(e.getMessage());
        }
    }

    /**
     * startArg is assigned before any check, so it changes even when the call then throws. Unlike
     * launch, an aborted thread makes this return silently.
     */
    public void startWith(Object argument) {
        if (startDelegate instanceof ThreadStartCallback) {
            throw new InvalidOperationException("The thread was created with a ThreadStart delegate that does not accept a parameter.");
        }
        startArg = argument;
        Thread thread = this.thread.get();
        if (thread == null) {
            throw new ThreadStateException("Thread was aborted");
        }
        try {
            if (aborted) {
                return;
            }
            if (thread.isAlive()) {
                throw new ThreadStateException();
            }
            thread.checkAccess();
            thread.start();
            unstartedThread = null;
            threadState = 0;
        } catch (IllegalThreadStateException e) {
            throw new ThreadStateException(e.getMessage());
        }
    }

    /**
     * The state is assigned rather than OR-ed, 2 before suspending and 64 after, so bits such as
     * 0x4 from setBackground are lost; a missing thread leaves it at 2.
     */
    @Deprecated
    public void suspend() {
        try {
            threadState = 2;
            Thread thread = this.thread.get();
            if (thread == null) {
                return;
            }
            thread.suspend();
            threadState = 64;
        } catch (SecurityException e) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(e.getMessage());
        }
    }

    /**
     * Besides storing the culture, this changes the JVM-wide default Locale, which affects every
     * thread.
     */
    public void setCulture(CultureInfo value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.isNeutral()) {
            throw new NotSupportedException("Neutral cultures cannot be used in formatting and parsing and therefore cannot be set as the thread's current culture");
        }
        culture = value;
        Locale.setDefault(CultureInfo.toLocale(value));
    }

    /**
     * The cached culture is replaced whenever its Locale differs from the JVM default, so the
     * result follows Locale.setDefault calls made anywhere.
     */
    public CultureInfo getCulture() {
        if (culture == null || !ObjectUtils.areEqual(CultureInfo.toLocale(culture), Locale.getDefault())) {
            culture = CultureInfo.fromLocale(Locale.getDefault());
        }
        return culture;
    }

    public void setUICulture(CultureInfo value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        uiCulture = value;
    }

    public CultureInfo getUICulture() {
        if (uiCulture == null) {
            uiCulture = CultureInfo.getInvariantCulture();
        }
        return uiCulture;
    }

    /**
     * The data comes from a ThreadLocal, so calling this on another thread's ManagedThread returns
     * the caller's data, created on first use.
     */
    @ValueRange(maxValue = 3, minValue = 1)
    public ThreadLocalData getThreadData() {
        ThreadLocalData threadLocalData = currentThreadData.get();
        if (threadLocalData == null) {
            threadLocalData = new ThreadLocalData();
            currentThreadData.set(threadLocalData);
        }
        return threadLocalData;
    }

    /**
     * Returns the slot's target only while a slot is stored and not dead; otherwise null.
     */
    @Deprecated
    public LocalDataSlot getLocalData() {
        LocalDataSlot slot = getThreadData().getSlots().getSlot();
        if (slot != null && !slot.isDead()) {
            return slot.getTarget();
        }

        return null;
    }

    @Deprecated
    public void setLocalData(LocalDataSlot value) {
        getThreadData().getSlots().setSlot(value);
    }

    @Deprecated
    public int getApartmentState() {
        return apartmentState;
    }

    @Deprecated
    public void setApartmentState(int value) {
        if (value >= 0 && value <= 2) {
            apartmentState = value;
        } else {
            throw new ArgumentException("value");
        }
    }

    public boolean isAlive() {
        Thread thread = this.thread.get();
        if (thread == null) {
            return false;
        }
        // A thread with its interrupt flag set is still reported as alive while it runs.
        return thread.isAlive();
    }

    /**
     * Uses getThreadState, so any case that reports 16, such as a missing or ended thread, throws;
     * an unstarted thread (state 8) reports its daemon flag.
     */
    public boolean isBackground() {
        if ((getThreadState() &0x10) != 0x10) {
            Thread thread = this.thread.get();
            if (thread == null) {
                return true;
            }
            return thread.isDaemon();
        }
        throw new ThreadStateException();
    }

    /**
     * Thread.setDaemon rejects a running thread with IllegalThreadStateException, rethrown as
     * ThreadStateException, so this works only before the thread starts.
     */
    public void setBackground(boolean value) {
        try {
            Thread thread = this.thread.get();
            if (thread == null) {
                throw new ThreadStateException("Thread is aborted");
            }

            thread.setDaemon(value);
            if (value) {
                threadState |= 0x4;
            } else if ((threadState &0x4) == 0x4) {
                threadState ^= 0x4;
            }
        } catch (SecurityException e) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(e.getMessage());
        } catch (IllegalThreadStateException e) {
            throw new ThreadStateException(e.getMessage());
        }
    }

    public boolean isThreadPoolThread() {
        return false;
    }

    public long getManagedId() {
        Thread thread = this.thread.get();
        if (thread == null) {
            throw new ThreadStateException("Thread is aborted");
        }
        return thread.getId();
    }

    /**
     * Threads built by the public constructors return null here until setName is called, even
     * though their Java thread has a generated name.
     */
    public String getName() {
        return name;
    }

    /**
     * Allowed once; null counts as that call but leaves the Java thread's name unchanged.
     */
    public void setName(String value) {
        if (nameSet) {
            throw new InvalidOperationException("This property has already been set and cannot be modified.");
        }

        if (value != null) {
            Thread thread = this.thread.get();
            if (thread == null) {
                throw new ThreadStateException("Thread is aborted");
            }
            thread.setName(value);
        }
        name = value;
        nameSet = true;
    }

    /**
     * Maps Java priorities 1 to 10 onto 0 to 4: 1–2 give 0, 3–4 give 1, 5–6 give 2, 7–8 give 3 and
     * 9–10 give 4.
     */
    public int getPriority() {
        Thread thread = this.thread.get();
        if (thread == null) {
            throw new ThreadStateException("Thread is aborted");
        }

        switch (thread.getPriority()) {
            case Thread.MIN_PRIORITY: //fall-through
            case Thread.MIN_PRIORITY + 1:
                return 0;
            case Thread.NORM_PRIORITY - 2: //fall-through
            case Thread.NORM_PRIORITY - 1:
                return 1;
            case Thread.MAX_PRIORITY - 3: //fall-through
            case Thread.MAX_PRIORITY - 2:
                return 3;
            case Thread.MAX_PRIORITY - 1: //fall-through
            case Thread.MAX_PRIORITY:
                return 4;
            default:
                return 2;
        }
    }

    /**
     * Level 0 to 4 becomes Java priority value*2+2, i.e. 2, 4, 6, 8 or 10, and each maps back to
     * the same level; e.g. 3 gives 8, which getPriority reads as 3.
     */
    public void setPriority(int value) {
        if (value >= 0 && value <= 4) {
            Thread thread = this.thread.get();
            if (thread == null) {
                throw new ThreadStateException("Thread is aborted");
            }

            thread.setPriority(value * 2 + 2);
        }
        else {
            throw new ArgumentException("value");
        }
    }

    /**
     * Returns 16 when the Java thread is gone, or when it is not alive and is either interrupted
     * or lacks bit 0x8; otherwise it returns the stored bits. A new, unstarted thread returns 8,
     * while a thread that has been started (state 0) and has ended returns 16.
     */
    public int getThreadState() {
        Thread thread = this.thread.get();
        if (thread == null) {
            return 16;
        }
        if (!thread.isAlive()) {
            if (thread.isInterrupted()) {
                return 16;
            }
            if ((threadState &0x8) != 0x8) {
                return 16;
            }
        }
        return threadState;
    }

    @Override
    public void getIDsOfNames(@ParameterFlag ByteFormatter[] riid, PixelBuffer rgszNames, long cNames, long lcid, PixelBuffer rgDispId) {
    }

    @Override
    public void getTypeInfo(long iTInfo, long lcid, PixelBuffer ppTInfo) {
    }

    @Override
    public void getTypeInfoCount(long[] pcTInfo) {
    }

    @Override
    public void invoke(long dispIdMember, @ParameterFlag ByteFormatter[] riid, long lcid, short wFlags,
            PixelBuffer pDispParams, PixelBuffer pVarResult, PixelBuffer pExcepInfo, PixelBuffer puArgErr) {
    }
}
