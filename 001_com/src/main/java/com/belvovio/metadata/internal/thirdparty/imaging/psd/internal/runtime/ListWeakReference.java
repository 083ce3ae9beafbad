/*
 * Weak references that delete themselves from a caller-supplied list once their referent has been
 * collected. Every instance registers with one static queue. A daemon thread started when the
 * class loads blocks on that queue and removes each cleared reference from its list while holding
 * the list's monitor, so code using the list must synchronize on it too.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.runtime;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.InvalidParameterException2;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ListWeakReference<T> extends WeakReference<T> {
    private final List<WeakReference<T>> list;
    private static final ReferenceQueue<Object> queue = new ReferenceQueue();

    static {
        Thread thread = new Thread(new ListWeakReference.ListRemover(), "weak-ref-list-remover");
        thread.setDaemon(true);
        thread.setPriority(10);
        thread.start();
    }

    /**
     * A null list throws InvalidParameterException2; the reference is not added to the list here,
     * so the caller must add it.
     */
    public ListWeakReference(T referent, List<WeakReference<T>> list) {
        super(referent, queue);
        if (list == null) {
            throw new InvalidParameterException2("list is null");
        } else {
            this.list = list;
        }
    }

    private static class ListRemover implements Runnable {
        private ListRemover() {
        }

        @Override
        public void run() {
            Thread thread = Thread.currentThread();

            while (!thread.isInterrupted()) {
                try {
                    ListWeakReference reference = (ListWeakReference) ListWeakReference.queue.remove();
                    if (reference != null) {
                        synchronized (reference.list) {
                            reference.list.remove(reference);
                        }
                    }
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag ends the loop, so the remover stops after
                    // logging.
                    Logger.getAnonymousLogger().log(Level.WARNING, "ListRemover is Interrupted!", e);
                    Thread.currentThread().interrupt();
                }
            }

        }
    }
}
