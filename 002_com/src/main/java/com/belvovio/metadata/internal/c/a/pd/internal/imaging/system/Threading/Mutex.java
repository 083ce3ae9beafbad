/*
 * A reentrant mutual-exclusion lock built on a private monitor object. waitOne blocks until the
 * lock is free, then records the calling thread as owner and counts its acquisitions per thread.
 * releaseMutex lowers that count and, when it reaches zero, clears the lock and wakes one waiting
 * thread. Named instances live in a static map, so createMutex and openExisting return the same
 * object for a given name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ApplicationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.StringUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/// <summary>
/// A mutual exclusion object, similar to <see cref="Monitor"/>.
/// </summary>
public class Mutex extends WaitHandle {
    private boolean initiallyOwned = false;
    private String name = null;
    private java.lang.Thread owner;

    /**
     * Registry shared by every instance, read and written only through the static synchronized
     * methods, which lock on the class rather than on lockObject.
     */
    private static HashMap<String, Mutex> namedMutexes = new HashMap<>();

    private boolean locked = false;
    private Object lockObject = new Object();
    /**
     * Each thread's entry is created when it first calls waitOne, before any blocking. The entry
     * is removed when releases bring its count back to zero.
     */
    private HashMap<java.lang.Thread, AtomicInteger> ownerCounts = new HashMap<>();

    /// <summary>
    /// Initializes a new instance of the <see cref="Mutex"/> class with default props set.
    /// </summary>
    public Mutex() {
        this(false);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Mutex"/> class with a Boolean value indicating whether the calling thread should have initial ownership of the mutex.
    /// </summary>
    /// <param name="initiallyOwned">true to give the calling thread initial ownership of the mutex; otherwise, false.</param>
    public Mutex(boolean initiallyOwned) {
        this.initiallyOwned = initiallyOwned;
        // The owner starts as the constructing thread although nothing has been acquired. The
        // first-entry branch of waitOne never consults owner, so this does not block other
        // threads.
        this.owner = java.lang.Thread.currentThread();
    }

    public static Mutex createMutex(boolean initiallyOwned, String name) {
        boolean[] createdNew = new boolean[1];
        return createMutex(initiallyOwned, name, createdNew);
    }

    /**
     * createdNew is a one-element out-parameter: its first slot is true for a new mutex and false
     * when an existing named one is returned. In that case initiallyOwned is ignored. A null or
     * empty name gives an unnamed, unregistered mutex.
     */
    public static Mutex createMutex(boolean initiallyOwned, String name, boolean[] createdNew) {
        Mutex mutex = null;
        if (name != null && name.length() > 260) {
            throw new ArgumentException("Name is longer than 260 characters.");
        }

        if (!StringUtils.isNullOrEmpty(name)) {
            mutex = findNamed(name);
            if (mutex != null) {
                createdNew[0] = false;
                return mutex;
            }

            mutex = new Mutex(initiallyOwned);
            mutex.name = name;

            // If the name is already present, registerNamed keeps the first entry.
            registerNamed(mutex);
            createdNew[0] = true;
        } else {
            mutex = new Mutex(initiallyOwned);
            createdNew[0] = true;
        }

        return mutex;
    }

    private static synchronized void registerNamed(Mutex mutex) {
        if (mutex == null || StringUtils.isNullOrEmpty(mutex.name)) {
            return;
        }

        if (namedMutexes.containsKey(mutex.name)) {
            return;
        }

        namedMutexes.put(mutex.name, mutex);
    }

    private static synchronized Mutex findNamed(String name) {
        if (!StringUtils.isNullOrEmpty(name)) {
            return namedMutexes.get(name);
        }

        return null;
    }

    /// <summary>
    /// Releases a <see cref="Mutex"/> once.
    /// </summary>
    public void releaseMutex() {
        // All state is read and changed under lockObject, the same monitor that waitOne waits on.
        synchronized (lockObject) {
            java.lang.Thread thread = java.lang.Thread.currentThread();

            // A thread that never called waitOne, or that has already released fully, gets an
            // ApplicationException.
            if (!ownerCounts.containsKey(thread)) {
                throw new ApplicationException();
            }

            AtomicInteger count = ownerCounts.get(thread);
            if (!locked) {
                throw new ApplicationException();
            }

            if (count.get() <= 0) {
                throw new ApplicationException();
            }

            count.decrementAndGet();
            if (count.get() == 0) {
                ownerCounts.remove(thread);
            }

            // The locked flag follows the releasing thread's remaining count. For example, two
            // waitOne calls give a count of 2; the first release leaves 1 and keeps the lock; the
            // second drops it to 0, removes the entry and clears locked.
            locked = count.get() > 0;
            if (!locked) {
                // notify wakes one thread blocked in waitOne's loop, which rechecks locked before
                // it takes the lock.
                lockObject.notify();
            }
        }
    }

    /// <summary>
    /// Opens the specified named mutex, if it already exists.
    /// </summary>
    /// <param name="name">The name of the mutex to open.</param>
    /// <returns>The existing named <see cref="Mutex"/>.</returns>
    public static Mutex openExisting(String name) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }

        if (name.length() == 0 || name.length() > 260) {
            throw new ArgumentException("name");
        }

        // Unlike createMutex, openExisting never creates a mutex; an unknown name throws
        // WaitHandleCannotBeOpenedException.
        Mutex mutex = findNamed(name);
        if (mutex == null) {
            throw new WaitHandleCannotBeOpenedException();
        }

        return mutex;
    }

    public boolean isLocked() {
        synchronized (lockObject) {
            return locked;
        }
    }

    /// <summary>
    /// Waits for a signal.
    /// </summary>
    /// <returns><c>True</c> once the <see cref="Mutex"/> is acquired.</returns>
    @Override
    public boolean waitOne() {
        synchronized (lockObject) {
            java.lang.Thread thread = java.lang.Thread.currentThread();

            if (ownerCounts.containsKey(thread)) {
                // The count is raised before any wait, so each waitOne call must be matched by one
                // releaseMutex call.
                ownerCounts.get(thread).incrementAndGet();

                if (locked) {
                    if (owner != thread) {
                        try {
                            while (locked) {
                                lockObject.wait();
                            }
                            locked = true;
                            owner = thread;
                        } catch (InterruptedException ex) {
                            throw new ThreadInterruptedException(ex.getMessage());
                        }
                    }
                } else {
                    locked = true;
                    owner = thread;
                }
            } else {
                ownerCounts.put(thread, new AtomicInteger(1));

                if (locked) {
                    try {
                        // The loop rechecks locked after every wakeup, since another woken thread
                        // may have taken the lock first.
                        while (locked) {
                            lockObject.wait();
                        }
                        locked = true;
                        owner = thread;
                    } catch (InterruptedException ex) {
                        // Dropping the entry on interrupt makes a later releaseMutex from this
                        // thread throw, because it never acquired the lock.
                        ownerCounts.remove(thread);
                        throw new ThreadInterruptedException(ex.getMessage());
                    }
                } else {
                    locked = true;
                    owner = thread;
                }
            }
        }

        // There is no timeout, so the method returns true only after the lock is acquired.
        return true;
    }
}
