/*
 * Ties a cleanup Runnable to a handle object through a phantom reference. register takes the
 * handle's asRunnable result, gives the reference the next id and keeps it in a static registry.
 * The registry keeps the reference itself reachable so the queue can receive it, and register also
 * starts one shared daemon cleaner thread. unregister removes the entry and drops its action, so a
 * later invoke runs nothing; invoke removes its own entry and runs the action if it is still set.
 */
package com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.disposal;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DisposerRef<T extends DisposeHandle> extends PhantomReference<T> {
    static final ReferenceQueue<DisposeHandle> queue = new ReferenceQueue<DisposeHandle>();
    private static final HashMap<Integer, DisposerRef<?>> registry = new HashMap<Integer, DisposerRef<?>>();
    private static Thread cleanerThread = null;
    private static final AtomicInteger nextId = new AtomicInteger(0);
    private static final Object lock = new Object();

    /**
     * Captured at registration; it must not lead back to the handle, or the handle never becomes
     * phantom reachable.
     */
    private Runnable action;
    private final int id;

    private DisposerRef(T resource) {
        super(resource, queue);
        this.action = resource.asRunnable();
        this.id = nextId.incrementAndGet();
        synchronized (lock) {
            registry.put(this.id, this);
        }
    }

    void invoke() {
        synchronized (lock) {
            registry.remove(this.id);
        }
        if (action != null) {
            action.run();
        }
    }

    private void clearAction() {
        action = null;
    }

    public synchronized static <T extends DisposeHandle> int register(T resource) {
        final DisposerRef<T> ref = new DisposerRef<T>(resource);
        startCleaner();
        return ref.id;
    }

    public synchronized static void unregister(int id) {
        DisposerRef<?> ref;

        synchronized (lock) {
            ref = registry.remove(id);
        }

        if (ref != null) {
            ref.clearAction();
        }
    }

    private synchronized static void startCleaner() {
        if (cleanerThread != null) {
            return;
        }
        cleanerThread = new Thread(new CleanerTask());
        cleanerThread.setName("DisposerCleaner");
        cleanerThread.setDaemon(true);
        cleanerThread.start();
    }

    /**
     * Only clears the field, so the next register call starts a new thread.
     */
    static synchronized void stopCleaner() {
        cleanerThread = null;
    }
}
