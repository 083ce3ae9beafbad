/*
 * Weak references that act once their referent is collected. Every instance is registered on one
 * shared ReferenceQueue, and a daemon thread takes collected references off it. The thread then
 * either removes the reference from the list given at construction, locking on that list, or
 * passes it to the onDelete visitor. Each constructor picks one of these actions and leaves the
 * other field null. The thread is started when the class loads, and a later constructor starts a
 * new one if the recorded thread is missing or flagged interrupted.
 */
package com.belvovio.metadata.internal.refs;

import com.belvovio.metadata.internal.core.platform.common.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.platform.common.internal.lang.Visitor;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WeakRemovalReference<T> extends WeakReference<T> {

    private final List<WeakReference<T>> owningList;
    private final Visitor<WeakReference<?>> onDelete;
    private static final ReferenceQueue<Object> collectedQueue = new ReferenceQueue<>();
    private static Thread removerThread;

    // Start the remover thread when the class is loaded.
    static {
        ensureRemoverRunning();
    }

    public WeakRemovalReference(T referent, List<WeakReference<T>> owningList) {
        super(referent, collectedQueue);
        if (owningList == null) {
            throw new ArgumentNullException2("list");
        }
        this.owningList = owningList;
        this.onDelete = null;
        ensureRemoverRunning();
    }

    public WeakRemovalReference(T referent, Visitor<WeakReference<?>> onDeleteAction) {
        super(referent, collectedQueue);
        if (onDeleteAction == null) {
            throw new ArgumentNullException2("onDeleteAction");
        }
        this.owningList = null;
        this.onDelete = onDeleteAction;
        ensureRemoverRunning();
    }

    static void ensureRemoverRunning() {
        if (removerThread != null && !removerThread.isInterrupted()) {
            return;
        }

        Thread thread = new Thread(new ReferenceRemover(), "weak-ref-list-remover");
        // Daemon, so the blocking loop below doesn't keep the JVM from exiting.
        thread.setDaemon(true);
        thread.start();

        removerThread = thread;
    }

    private static class ReferenceRemover implements Runnable {
        @Override
        public void run() {
            for (Thread thread = Thread.currentThread();!thread.isInterrupted();) {
                try {
                    // remove() blocks until the garbage collector enqueues a reference; the cast
                    // holds because both constructors here are the only users of collectedQueue.
                    WeakRemovalReference ref = (WeakRemovalReference) collectedQueue.remove();
                    if (ref == null) {
                        continue;
                    }

                    if (ref.owningList != null) {
                        final List list = ref.owningList;
                        synchronized (list) {
                            list.remove(ref);
                        }
                    } else if (ref.onDelete != null) {
                        ref.onDelete.visit(ref);
                    }
                } catch (InterruptedException e) {
                    Logger.getAnonymousLogger().log(Level.WARNING, "ListRemover is Interrupted!", e);
                    // Restoring the interrupt flag ends the loop condition above.
                    Thread.currentThread().interrupt();
                } catch (RuntimeException e) {

                } catch (Throwable e) {

                }
            }
        }
    }
}
