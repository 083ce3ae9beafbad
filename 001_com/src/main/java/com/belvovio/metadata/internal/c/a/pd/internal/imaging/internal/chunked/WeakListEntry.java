/*
 * A weak reference that removes itself from a list once its target has been garbage collected.
 * Every instance registers with one static ReferenceQueue. A daemon thread, started when the class
 * is first loaded, blocks on that queue and removes each cleared entry from its owning list while
 * holding the list's monitor. The constructor does not add the entry, so the caller must put it in
 * the list. Other code that touches that list should synchronize on the same list object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WeakListEntry<T> extends WeakReference<T> {

    private final List<WeakReference<T>> owningList;

    private static final ReferenceQueue<Object> removalQueue;

    static {
        removalQueue = new ReferenceQueue<Object>();
        Thread thread = new Thread(new ListRemover(), "weak-ref-list-remover");
        thread.setDaemon(true);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    public WeakListEntry(T target, List<WeakReference<T>> list) {
        super(target, removalQueue);
        // A null list is rejected here, since the remover thread both locks on the list and
        // removes from it.
        if (list == null)
            throw new ArgumentException("list is null");
        this.owningList = list;
    }

    private static class ListRemover implements Runnable {

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            Thread current = Thread.currentThread();
            while (!current.isInterrupted()) {
                try {
                    WeakListEntry e = (WeakListEntry) removalQueue.remove();
                    if (e != null) {
                        synchronized (e.owningList) {
                            e.owningList.remove(e);
                        }
                    }
                } catch (InterruptedException ex) {
                    Logger.getAnonymousLogger().log(Level.WARNING, "ListRemover is Interrupted!", ex);
                    // Restoring the interrupt flag makes the loop condition false, so the thread
                    // stops after an interrupt.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
