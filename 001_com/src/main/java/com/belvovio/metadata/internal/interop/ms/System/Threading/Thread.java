package com.belvovio.metadata.internal.interop.ms.System.Threading;

import com.belvovio.metadata.internal.compat.interop.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.compat.interop.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.compat.interop.ms.System.ExceptionDetail;
import com.belvovio.metadata.internal.compat.interop.ms.System.MulticastDelegate2;
import com.belvovio.metadata.internal.compat.interop.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.compat.interop.ms.System.SecurityException2;
import com.belvovio.metadata.internal.compat.interop.ms.System.StringHelper;
import com.belvovio.metadata.internal.compat.interop.ms.System.Globalization.CultureInfo;
import com.belvovio.metadata.internal.compat.interop.ms.System.Runtime.ConstrainedExecution.CriticalFinalizerObject;

import java.util.Locale;

/**
 * Class that represents a single Thread of execution. A ThreadStart can be run on the Thread.
 * It also emulates some of the more important behaviours of the Microsoft .NET Threading API
 */
public final class Thread extends CriticalFinalizerObject {

    /** the underlying java Thread */
    private java.lang.Thread thread;

    /**
     * Cached culture; getCulture replaces it whenever the JVM default locale no longer matches.
     */
    private CultureInfo culture;
    
    /** the state of the Thread */
    private int state = 2;

    /** whether the state of the Thread is Background */
    private boolean background = false;

    /** the ".NET name" of the Thread */
    private String name;

    /** the ".NET managed state" of the Thread */
    private int managedState = 8;

    /** object to lock on for state change */
    private Object stateLock = new Object();

    /** Thread specific data */
    private Object data = null;

    /** Whether the Thread has been aborted or not */
    private boolean aborted = false;

    /** static Thread count */
    private static int threadCount = 0;

    /** ThreadLocal Wrapper */
    private static volatile ThreadLocal<Thread> currentThreadWrapper = new ThreadLocal<Thread>();

    /** ThreadLocal Data */
    private static volatile ThreadLocal<Object> currentData = new ThreadLocal<Object>();

    /** Wrapping delegate */
    private MulticastDelegate2 threadStart;

    /**
     * Bootstrap constructor to wrap a running Java Threads so that it can be used .NET style.
     * 
     * @param t
     *            The Java Thread to wrap
     */
    private Thread(java.lang.Thread t) {
        // Wraps an already running thread; threadStart stays null and no name is generated.
        thread = t;
        name = t.getName();
    }

    /**
     * Construct a Thread based on the ThreadGroup of the current Thread, and with a given
     * ThreadStart.
     * 
     * @param start
     *            The ThreadStart to invoke in the Thread
     */
    public Thread(final ThreadStart start) {
        // ensure parameter
        if (start == null) {
            throw new ArgumentNullException2("Null ThreadStart");
        }
        // The caller's delegate is wrapped, so threadStart never refers to the caller's object
        // directly.
        ThreadStart wrapped = new ThreadStart() {
            @Override
			public void invoke() {
                start.invoke();
            }
        };
        threadStart = wrapped;
        thread = createThread(wrapped);
    }
    
	private java.lang.Thread createThread(final ThreadStart start) {
        // The new thread joins the ThreadGroup of the constructing thread, not of the thread it
        // runs in.
        return new java.lang.Thread(getThreadGroup2(), new Runnable() {
            
            @Override
            public void run() {
                currentThreadWrapper.set(Thread.this);
                start.invoke();
            }
        }, generateName());

    }

    /**
     * Get the current Thread. If there is no wrapper for the current Thread, this will wrap the it
     * in a wrapper so that the current Thread can be used pseudo-.NET style.
     * 
     * @return The current Thread
     */
    public static Thread getCurrentThread() {
        // One wrapper per Java thread, cached in a ThreadLocal so repeated calls on the same
        // thread return the same object.
        Thread current = currentThreadWrapper.get();
        if (current == null) {
            current = new Thread(java.lang.Thread.currentThread());
            currentThreadWrapper.set(current);
        }
        return current;
    }

    /**
     * Gets the Thread group of the Thread the code is running on
     * 
     * @return The ThreadGroup of the currently executing Thread
     */
	private ThreadGroup getThreadGroup2() {
        // This is the group of the calling thread, not of the wrapped one.
        return java.lang.Thread.currentThread().getThreadGroup();
    }

    /**
     * Generate a Thread name. The name consists of the Threads ThreadGroup and a sequential
     * Thread number, separated by '_'. The Thread number is a global counter of all Threads in this
     * package.
     * 
     * @return the generated name
     */
	private String generateName() {
        // threadCount is static, so the suffix counts threads across all instances; e.g. the third
        // generated name ends in "_3".
        synchronized (stateLock) {
            threadCount++;
        }
        return StringHelper.format("{0}_{1}", getThreadGroup2(), threadCount);
    }

    @Override
    public void finalize() throws Throwable {
    	// Only delegates to the superclass; the wrapped Java thread is not stopped.
    	super.finalize();
    }
    
    /**
     * Interrupts the Thread as rapidly as possible, this doesn't pay any attention to
     * ThreadDeath exceptions like abort does.
     */
    public void interrupt() {
        try {
            // State 16 is recorded before the interrupt is requested.
            managedState = 16;
            thread.interrupt();
        } catch (SecurityException e) {
            // The Java SecurityException becomes SecurityException2 with the same message.
            throw new SecurityException2(e.getMessage());
        }
    }

    /**
     * Suspend the current Thread for a certain amount of time.
     * 
     * @param time
     *            the time in ms to wait
     */
    public static void sleep(int time) {
        // ensure correct range
        if (time < -1) {
            // -1 means wait forever; anything lower is rejected.
            throw new ArgumentOutOfRangeException2("timeout");
        }
        try {
            // Bit 0x20 marks the sleep; the XOR below clears it, and it runs only after a normal
            // return.
            getCurrentThread().managedState |= 0x20;
            if (time == -1) {
                // Long.MAX_VALUE milliseconds stands in for an unlimited sleep.
                java.lang.Thread.sleep(Long.MAX_VALUE);
            } else {
                java.lang.Thread.sleep(time);
            }
            getCurrentThread().managedState ^= 0x20;
        } catch (SecurityException e) {
            throw new SecurityException2(e.getMessage());
        } catch (InterruptedException e) {
            // Interruption surfaces as an unchecked ThreadInterruptedException2.
            throw new ThreadInterruptedException2(e.getMessage());
        }
    }

    /**
     * Start running this Thread.
     * 
     * @throws ThreadStateException2
     *             if the Thread was aborted or is already running or started.
     */
    public void start() {
        try {
            if (aborted) {
                throw new ThreadStateException2("Thread was aborted");
            } else if (thread.isAlive()) {
                throw new ThreadStateException2();
            } else {
                // checkAccess runs before start, so a SecurityException stops the thread before it
                // begins.
                thread.checkAccess();
                thread.start();
                // State 0 is set only after start has succeeded.
                managedState = 0;
            }
        } catch (IllegalThreadStateException e) {
            throw new ThreadStateException2(e.getMessage());
        }
    }
    
    public void setCulture(CultureInfo value) {
    	if (value == null)
            throw new ArgumentNullException2("value");

        // Neutral cultures cannot map to a usable formatting locale, so they are rejected.
        if (value.isNeutralCulture())
            throw new ExceptionDetail("Neutral cultures cannot be used in formatting and parsing and therefore cannot be set as the thread's current culture");
        culture = value;
        // Locale.setDefault is JVM-wide and affects every thread, not just this one.
        java.util.Locale.setDefault(CultureInfo.toLocale(culture));
    }

    public CultureInfo getCulture() {
        // Resyncs with the JVM default locale if something else has changed it since the last
        // call.
        if (this.culture == null || !ObjectUtil.equals(CultureInfo.toLocale(this.culture), Locale.getDefault()))
        {
            this.culture = CultureInfo.fromLocale(Locale.getDefault());
        }
        return this.culture;
    }
}
