/*
 * Thread-safe list of Releasable entries that works as a one-shot cleanup. add and remove
 * synchronize on the list, Disposable objects are wrapped in ResourceHolder, and run releases
 * whatever is present and leaves the list empty.
 */
package com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.disposal;

import com.belvovio.metadata.internal.bundled.core.pd.internal.lifecycle.Disposable;

import java.util.LinkedList;
import java.util.List;

public class DisposeList implements Runnable {
    private final List<Releasable> disposables = new LinkedList<Releasable>();

    public DisposeList() {
    }

    public DisposeList(Releasable disposable) {
        add(disposable);
    }

    public DisposeList add(Releasable disposable) {
        if (disposable != null) {
            synchronized (disposables) {
                disposables.add(disposable);
            }
        }
        return this;
    }

    public DisposeList add(Disposable disposable) {
        if (disposable != null) {
            synchronized (disposables) {
                disposables.add(new ResourceHolder(disposable));
            }
        }
        return this;
    }

    public DisposeList remove(Releasable disposable) {
        if (disposable != null) {
            synchronized (disposables) {
                disposables.remove(disposable);
            }
        }
        return this;
    }

    public DisposeList remove(Disposable disposable) {
        if (disposable != null) {
            synchronized (disposables) {
                // Removing through a fresh wrapper works because ResourceHolder equality compares
                // the wrapped object by identity.
                disposables.remove(new ResourceHolder(disposable));
            }
        }
        return this;
    }

    public void clear() {
        disposables.clear();
    }

    @Override
    public void run() {
        Releasable[] tmp;

        // Takes a snapshot and clears the list under the lock, then releases outside it. Entries
        // added during the loop wait for the next run, and a Throwable from one entry is ignored.
        synchronized (disposables) {
            tmp = disposables.toArray(new Releasable[0]);
            disposables.clear();
        }

        for (Releasable disposer : tmp) {
            try {
                disposer.release();
            } catch (Throwable ex) {
            }
        }
    }
}
