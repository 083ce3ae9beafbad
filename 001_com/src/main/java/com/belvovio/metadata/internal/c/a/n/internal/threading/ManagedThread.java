/*
 * Wraps a java.lang.Thread: each constructor wraps its start delegate in a Runnable that first
 * stores this wrapper in the currentThread ThreadLocal, so getCurrent called by the running code
 * returns it; on threads not created here, getCurrent builds a wrapper around Thread.currentThread
 * on first use. An int of state bits records what the wrapper has done (start, join, sleep,
 * suspend, abort, daemon), and getState overrides it with 16 once the Java thread has ended.
 * Failures from Thread are rethrown as the ported exception types. Culture values are created
 * lazily per wrapper, context values per calling thread.
 */
package com.belvovio.metadata.internal.c.a.n.internal.threading;

import com.belvovio.metadata.internal.core.shared.netport.internal.arrays2.ArrayWrapper;
import com.belvovio.metadata.internal.core.shared.netport.internal.arrays2.ColorPalette2;
import com.belvovio.metadata.internal.core.shared.netport.internal.arrays2.OperationBase;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.core.shared.netport.internal.arrays2.TimeSpan;
import com.belvovio.metadata.internal.core.shared.netport.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.shared.netport.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.shared.netport.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.shared.netport.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.shared.netport.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.shared.netport.system.exceptions.Threading.ThreadAbortException;
import com.belvovio.metadata.internal.core.shared.netport.system.exceptions.Threading.ThreadInterruptedException;
import com.belvovio.metadata.internal.core.shared.netport.system.exceptions.Threading.ThreadStateException;
import com.belvovio.metadata.internal.core.shared.netport.internal.globalization.CultureData;
import com.belvovio.metadata.internal.core.shared.netport.internal.objects.ObjectBase;
import com.belvovio.metadata.internal.core.shared.netport.internal.listeners.ThreadListener;

import java.util.Locale;

/**
 * The ThreadListener callbacks at the end of the class have empty bodies, so events delivered to
 * an instance are ignored.
 */
public final class ManagedThread extends ObjectBase implements ThreadListener {

    /**
     * Used only by getCurrent for foreign threads: the name is copied from the Java thread, the
     * state stays at its initial 8 and startAction stays null.
     */
    private ManagedThread(Thread existing) {
        thread = existing;
        name = existing.getName();
    }
    
    private Thread thread;
    /**
     * Only setApartmentState and getApartmentState touch this value; setApartmentState accepts 0
     * to 2.
     */
    private int apartmentState = 2;
    /**
     * Lets setName succeed once; a second call throws even if the first passed null.
     */
    private boolean nameSet = false;
    private String name;
    /**
     * Starts at 8 and is reset to 0 by a successful start. While bit 8 is still set, getState
     * returns this value for a thread that is not alive, so an unstarted wrapper reports 8 rather
     * than 16.
     */
    private int state = 8;
    /**
     * Per-instance lock held by nextThreadName while it bumps the static counter.
     */
    private Object lock = new Object();
    /**
     * Read by the Runnable when the thread begins running, so start(Object) stores it before
     * calling Thread.start.
     */
    private Object startParameter = null;
    /**
     * Set by abort on a thread that is not alive; start then throws and start(Object) returns
     * without starting.
     */
    private boolean aborted = false;

    /**
     * Shared by all instances; each created thread raises it by one to build a name.
     */
    private static int threadCount = 0;

    /**
     * Filled either by a created thread's Runnable or by getCurrent, so each Java thread maps to
     * at most one wrapper at a time.
     */
    private static volatile ThreadLocal<ManagedThread> currentThread = new ThreadLocal<>();
    /**
     * Keyed by the calling Java thread, not by this wrapper: getCurrentContext on any wrapper
     * returns the caller's context.
     */
    private static volatile ThreadLocal<ThreadContext> currentContext = new ThreadLocal<>();
    private Object data;

    /**
     * start(Object) checks its type: a ThreadAction here means the delegate takes no parameter.
     */
    private OperationBase startAction;

    public ManagedThread(ThreadAction start) {
        if (start == null) {
            throw new ArgumentNullException("Null ThreadStart");
        } else {
            // startAction becomes a ThreadAction, so start(Object) on a wrapper built this way
            // throws InvalidOperationException.
            ThreadAction action = new ThreadAction() {
                @Override
                public void run() {
                    start.run();
                }
            };
            startAction = action;
            thread = createThread(action);
        }
    }

    /**
     * The stack size goes to the Thread constructor, where the JVM treats it as a request it may
     * ignore.
     */
    public ManagedThread(ThreadAction start, int stackSize) {
        if (start == null) {
            throw new ArgumentNullException("start");
        } else {
            ThreadAction action = new ThreadAction() {
                @Override
                public void run() {
                    start.run();
                }
            };
            startAction = action;
            thread = createThread(action, stackSize);
        }
    }

    public ManagedThread(ObjectThreadStart start) {
        if (start == null) {
            throw new ArgumentNullException("start");
        } else {
            // With an ObjectThreadStart the plain start() also works; the delegate then receives a
            // null startParameter.
            ObjectThreadStart action = new ObjectThreadStart() {
                @Override
                public void run(Object parameter) {
                    start.run(parameter);
                }
            };
            startAction = action;
            thread = createThread(action);
        }
    }

    public ManagedThread(ObjectThreadStart start, int stackSize) {
        if (start == null) {
            throw new ArgumentNullException("start");
        } else {
            ObjectThreadStart action = new ObjectThreadStart() {
                @Override
                public void run(Object parameter) {
                    start.run(parameter);
                }
            };
            startAction = action;
            this.thread = createThread(action, stackSize);
        }
    }

    /**
     * The thread joins the group of the thread running the constructor and is named by
     * nextThreadName; it is not started here.
     */
    private Thread createThread(final ThreadAction start) {
        return new Thread(this.currentThreadGroup(), new Runnable() {
            @Override
            public void run() {
                // Set before the delegate runs so getCurrent inside it finds this wrapper instead
                // of building a new one.
                currentThread.set(ManagedThread.this);
                start.run();
            }
        }, this.nextThreadName());
    }

    /**
     * The first call on a given thread creates and stores the wrapper; later calls on that thread
     * return the same object, so sleep's two getCurrent calls update one state.
     */
    public static ManagedThread getCurrent() {
        ManagedThread current = currentThread.get();
        if (current == null) {
            current = new ManagedThread(Thread.currentThread());
            currentThread.set(current);
        }

        return current;
    }

    private Thread createThread(final ObjectThreadStart start) {
        final ThreadGroup group = this.currentThreadGroup();
        Thread created = new Thread(group, new Runnable() {
            @Override
            public void run() {
                currentThread.set(ManagedThread.this);
                // Read at run time, so the value from start(Object) is the one passed.
                start.run(ManagedThread.this.startParameter);
            }
        }, this.nextThreadName());
        return created;
    }

    private Thread createThread(final ObjectThreadStart start, int stackSize) {
        final ThreadGroup group = this.currentThreadGroup();
        Thread created = new Thread(group, new Runnable() {
            @Override
            public void run() {
                currentThread.set(ManagedThread.this);
                start.run(ManagedThread.this.startParameter);
            }
        }, this.nextThreadName(), stackSize);
        return created;
    }

    private Thread createThread(final ThreadAction start, int stackSize) {
        final ThreadGroup group = this.currentThreadGroup();
        Thread created = new Thread(group, new Runnable() {
            @Override
            public void run() {
                currentThread.set(ManagedThread.this);
                start.run();
            }
        }, this.nextThreadName(), stackSize);
        return created;
    }

    /**
     * Uses the group of the calling thread, not of the thread being built.
     */
    private ThreadGroup currentThreadGroup() {
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        return group;
    }

    // Builds a name of the form "<thread group>_<counter>"
    private String nextThreadName() {
        synchronized(this.lock) {
            ++threadCount;
        }

        return StringUtils.format("{0}_{1}", new Object[]{this.currentThreadGroup(), Integer.valueOf(threadCount)});
    }

    /**
     * Sets bit 128 first. A live thread with bit 64 (set by suspend) gives ThreadStateException.
     * Any other live thread is stopped and state becomes 256; ThreadAbortException is thrown only
     * when the thread aborts itself. A thread that is not alive is only marked aborted, so a
     * later start fails.
     */
    public void abort() {
        try {
            // Bit 128 is set before checkAccess, so it stays set even when the access check
            // throws.
            this.state |= 128;
            this.thread.checkAccess();
            if (this.thread.isAlive()) {
                if ((this.state & 64) == 64) {
                    throw new ThreadStateException();
                } else {
                    this.thread.stop();
                    this.state = 256;
                    if (this.thread == Thread.currentThread()) {
                        throw new ThreadAbortException();
                    }
                }
            } else {
                this.aborted = true;
            }
        } catch (SecurityException e) {
            throw new com.belvovio.metadata.internal.core.shared.netport.system.exceptions.SecurityException(e.getMessage());
        }
    }

    /**
     * Stores stateInfo first, so getData returns it even if the abort then throws. Unlike abort(),
     * the suspended check and the stop branch run whether or not the thread is alive; a thread
     * that is not alive is also marked aborted, so a later start fails.
     */
    public void abort(Object stateInfo) {
        this.setData(stateInfo);

        try {
            this.state |= 128;
            this.thread.checkAccess();
            if (!this.thread.isAlive()) {
                this.aborted = true;
            }

            if ((this.state & 64) == 64) {
                throw new ThreadStateException();
            } else {
                this.thread.stop();
                this.state = 256;
                if (this.thread == Thread.currentThread()) {
                    throw new ThreadAbortException();
                }
            }
        } catch (SecurityException e) {
            throw new com.belvovio.metadata.internal.core.shared.netport.system.exceptions.SecurityException(e.getMessage());
        }
    }

    /**
     * Holds whatever setData or abort(Object) stored last.
     */
    public Object getData() {
        return this.data;
    }

    public void setData(Object value) {
        this.data = value;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * A target blocked in this class's join or sleep gets InterruptedException, which those
     * methods rethrow as ThreadInterruptedException.
     */
    public void interrupt() {
        try {
            this.thread.interrupt();
        } catch (SecurityException e) {
            throw new com.belvovio.metadata.internal.core.shared.netport.system.exceptions.SecurityException(e.getMessage());
        }
    }

    /**
     * Bit 32 is set on this wrapper and is not cleared when the join returns.
     */
    public void join() {
        try {
            this.state |= 32;
            this.thread.join();
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException();
        }
    }

    /**
     * Example: -1 becomes 0, which Thread.join treats as waiting forever; 0 becomes 1 ms so it
     * does not mean forever; 250 stays 250. Returns true when the thread is no longer alive, which
     * includes a thread that was never started.
     */
    public boolean join(int timeout) {
        if (timeout < -1) {
            throw new ArgumentOutOfRangeException("timeout");
        } else {
            try {
                if (timeout == -1) {
                    timeout = 0;
                } else if (timeout == 0) {
                    timeout = 1;
                }

                this.state |= 32;
                this.thread.join((long)timeout);
            } catch (InterruptedException e) {
                throw new ThreadInterruptedException();
            }

            return !this.thread.isAlive();
        }
    }

    /**
     * Accepts 0 to Integer.MAX_VALUE milliseconds. Fractions are truncated by the long cast, so
     * 2.9 ms becomes 2. 0 is raised to 1 so it does not mean forever.
     */
    public boolean join(TimeSpan timeout) {
        try {
            // totalMilliseconds is a double; the cast drops any fraction before the range check.
            long millis = (long)timeout.totalMilliseconds();
            if (millis >= 0L && millis <= 2147483647L) {
                this.state |= 32;
                this.thread.join(millis == 0L ? 1L : millis);
            } else {
                throw new ArgumentOutOfRangeException("timeout", "timeout out of range");
            }
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException();
        }

        return !this.thread.isAlive();
    }

    public void resume() {
        try {
            // Resuming needs both a live thread and bit 64, which suspend sets.
            if (this.thread.isAlive() && (this.state & 64) == 64) {
                this.thread.resume();
                if (this.thread.isAlive()) {
                    // XOR clears bit 64 here because the check above proved it set; if the thread
                    // died during resume the bit is left as it was.
                    this.state ^= 64;
                }

            } else {
                throw new ThreadStateException("The thread has not been started, is dead, or is not in the suspended state.");
            }
        } catch (SecurityException e) {
            throw new com.belvovio.metadata.internal.core.shared.netport.system.exceptions.SecurityException(e.getMessage());
        }
    }

    /**
     * Static, so it acts on the calling thread through getCurrent. Values below -1 throw; -1
     * sleeps for Long.MAX_VALUE ms, effectively without end.
     */
    public static void sleep(int timeout) {
        if (timeout < -1) {
            throw new ArgumentOutOfRangeException("timeout");
        } else {
            try {
                getCurrent().state |= 32;
                if (timeout == -1) {
                    Thread.sleep(9223372036854775807L);
                } else {
                    Thread.sleep((long)timeout);
                }

                // Bit 32 was set just before, so XOR clears it; when the sleep is interrupted this
                // line is skipped and the bit stays set.
                getCurrent().state ^= 32;
            } catch (SecurityException e) {
                throw new com.belvovio.metadata.internal.core.shared.netport.system.exceptions.SecurityException(e.getMessage());
            } catch (InterruptedException e) {
                throw new ThreadInterruptedException(e.getMessage());
            }
        }
    }

    /**
     * Example: a span of 1.5 s sleeps 1500 ms. Unlike join(TimeSpan), 0 sleeps 0 ms, and negative
     * spans throw, so there is no unbounded form.
     */
    public static void sleep(TimeSpan delay) {
        try {
            long millis = (long)delay.totalMilliseconds();
            if (millis >= 0L && millis <= 2147483647L) {
                getCurrent().state |= 32;
                Thread.sleep(millis);
                getCurrent().state ^= 32;
            } else {
                throw new ArgumentOutOfRangeException("timeout", "timeout out of range");
            }
        } catch (SecurityException e) {
            throw new com.belvovio.metadata.internal.core.shared.netport.system.exceptions.SecurityException(e.getMessage());
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException(e.getMessage());
        }
    }

    /**
     * Checks run in order: aborted flag, liveness, access, then Thread.start. Starting a thread
     * that has already finished passes the liveness check, and Thread.start throws
     * IllegalThreadStateException, rethrown as ThreadStateException.
     */
    public void start() {
        try {
            if (this.aborted) {
                throw new ThreadStateException("Thread was aborted");
            } else if (this.thread.isAlive()) {
                throw new ThreadStateException();
            } else {
                this.thread.checkAccess();
                this.thread.start();
                // Assigning 0 drops every earlier bit, including 8 and any daemon bit 4.
                this.state = 0;
            }
        } catch (IllegalThreadStateException e) {
            throw new ThreadStateException(e.getMessage());
        }
    }

    /**
     * Only wrappers built from an ObjectThreadStart, or the foreign wrappers from getCurrent, get
     * past the type check; the parameter is stored before the thread starts so its Runnable sees
     * it.
     */
    public void start(Object parameter) {
        if (startAction instanceof ThreadAction) {
            throw new InvalidOperationException("The thread was created with a ThreadStart delegate that does not accept a parameter.");
        } else {
            this.startParameter = parameter;

            try {
                if (!this.aborted) {
                    if (this.thread.isAlive()) {
                        throw new ThreadStateException();
                    }

                    this.thread.checkAccess();
                    this.thread.start();
                    this.state = 0;
                }

            } catch (IllegalThreadStateException e) {
                throw new ThreadStateException(e.getMessage());
            }
        }
    }

    /**
     * State is assigned, not ORed: it reads 2 while the suspend call is in progress and 64
     * afterwards, replacing any earlier bits.
     */
    public void suspend() {
        try {
            this.state = 2;
            this.thread.suspend();
            this.state = 64;
        } catch (SecurityException e) {
            throw new com.belvovio.metadata.internal.core.shared.netport.system.exceptions.SecurityException(e.getMessage());
        }
    }

    private CultureData currentCulture;
    private CultureData uiCulture;

    /**
     * Rejects null and neutral cultures; any other value replaces the lazily chosen default.
     */
    public void setCurrentCulture(CultureData value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.isNeutral()) {
            throw new NotSupportedException("Neutral cultures cannot be used in formatting and parsing and therefore cannot be set as the thread\'s current culture");
        } else {
            this.currentCulture = value;
        }
    }

    /**
     * Chosen once on first read: CultureData.cached if it is set, else a culture built from the
     * JVM default Locale; later changes to either do not affect a value already stored.
     */
    public CultureData getCurrentCulture() {
        if (currentCulture == null) {
            currentCulture = CultureData.cached == null ? CultureData.fromLocale(Locale.getDefault()) : CultureData.cached;
        }
        return currentCulture;
    }

    public void setUiCulture(CultureData value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else {
            this.uiCulture = value;
        }
    }

    /**
     * Falls back to the invariant culture when nothing was set.
     */
    public CultureData getUiCulture() {
        if (this.uiCulture == null) {
            this.uiCulture = CultureData.invariant();
        }
        return this.uiCulture;
    }
    
    /**
     * Created on first access by each calling thread and reused on later calls from that thread.
     */
    public ThreadContext getCurrentContext() {
        ThreadContext context = currentContext.get();
        if (context == null) {
            context = new ThreadContext();
            currentContext.set(context);
        }

        return context;
    }

    /**
     * Looks at the most recently pushed entry of the calling thread's context without removing it
     * and returns its getValue result, or null when peek gives null or the entry reports isEmpty.
     */
    public LayoutOptions peekContextEntry() {
        LayoutOptions entry = getCurrentContext().entries().peek();
        if (entry != null && !entry.isEmpty()) {
            return entry.getValue();
        } else {
            return null;
        }
    }

    /**
     * Pushes onto the calling thread's context; nothing in this class pops entries.
     */
    public void setContextEntry(LayoutOptions entry) {
        getCurrentContext().entries().push(entry);
    }

    public int getApartmentState() {
        return this.apartmentState;
    }

    /**
     * Values 0 to 2 are stored; any other value throws ArgumentException.
     */
    public void setApartmentState(int value) {
        if (value >= 0 && value <= 2) {
            this.apartmentState = value;
        } else {
            throw new ArgumentException("value");
        }
    }

    public boolean isAlive() {
        return this.thread.isAlive();
    }

    /**
     * Throws once getState reports bit 16, for example after a started thread has finished.
     */
    public boolean isDaemon() {
        if ((this.getState() & 16) != 16) {
            return this.thread.isDaemon();
        } else {
            throw new ThreadStateException();
        }
    }

    /**
     * Java rejects this on a started thread with IllegalThreadStateException, rethrown as
     * ThreadStateException. Bit 4 mirrors the flag, and XOR is used only after checking the bit is
     * set.
     */
    public void setDaemon(boolean daemon) {
        try {
            this.thread.setDaemon(daemon);
            if (daemon) {
                this.state |= 4;
            } else if ((this.state & 4) == 4) {
                this.state ^= 4;
            }

        } catch (SecurityException e) {
            throw new com.belvovio.metadata.internal.core.shared.netport.system.exceptions.SecurityException(e.getMessage());
        } catch (IllegalThreadStateException e) {
            throw new ThreadStateException(e.getMessage());
        }
    }

    /**
     * Always false; threads of ThreadPool2's executor are not wrapped by this class.
     */
    public boolean isThreadPoolThread() {
        return false;
    }

    public long getId() {
        return this.thread.getId();
    }

    public String getName() {
        return this.name;
    }

    /**
     * A null value leaves the Java thread's name unchanged, but getName then returns null and
     * further calls throw.
     */
    public void setName(String value) {
        if (this.nameSet) {
            throw new InvalidOperationException("This property has already been set and cannot be modified.");
        } else {
            if (value != null) {
                this.thread.setName(value);
            }

            this.name = value;
            this.nameSet = true;
        }
    }

    // Maps Java priorities 1..10 onto the five levels 0..4
    public int getPriority() {
        switch(this.thread.getPriority()) {
            case 1:
            case 2:
                return 0;
            case 3:
            case 4:
                return 1;
            case 5:
            case 6:
            default:
                return 2;
            case 7:
            case 8:
                return 3;
            case 9:
            case 10:
                return 4;
        }
    }

    /**
     * Maps levels 0..4 to Java priorities 2, 4, 6, 8, 10. Example: setPriority(1) sets 4, which
     * getPriority maps back to 1.
     */
    public void setPriority(int priority) {
        if (priority >= 0 && priority <= 4) {
            this.thread.setPriority(priority * 2 + 2);
        } else {
            throw new ArgumentException("value");
        }
    }

    /**
     * For a thread that is not alive, returns 16 when it is interrupted or bit 8 has been cleared
     * (it was started); a never-started wrapper keeps bit 8 and returns its stored state.
     */
    public int getState() {
        if (!this.thread.isAlive()) {
            if (this.thread.isInterrupted()) {
                return 16;
            }

            if ((this.state & 8) != 8) {
                return 16;
            }
        }

        return this.state;
    }

    /**
     * Empty listener callbacks; events are ignored.
     */
    @Override
    public void onBlock(ColorPalette2[] palettes, ArrayWrapper source, long start, long end, ArrayWrapper target) {
    }

    @Override
    public void onRange(long start, long end, ArrayWrapper target) {
    }

    @Override
    public void onIndices(long[] indices) {
    }

    @Override
    public void onFrame(long position, ColorPalette2[] palettes, long length, short flags, ArrayWrapper first, ArrayWrapper second, ArrayWrapper third, ArrayWrapper fourth) {
    }

}
