/*
 * Runnable that disposes a list of Disposable objects once. run copies and empties the list under
 * its lock, then disposes each copy outside the lock, ignoring any Throwable so one failure does
 * not stop the rest.
 */
package com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.disposal;

import com.belvovio.metadata.internal.bundled.core.pd.internal.lifecycle.Disposable;

import java.util.LinkedList;
import java.util.List;

public class DisposableList implements Runnable {
    private final List<Disposable> items;

    public DisposableList() {
        this.items = new LinkedList<Disposable>();
    }

    /**
     * The caller's list is kept as is, so anything added to it later is disposed too.
     */
    public DisposableList(List<Disposable> items) {
        this.items = items;
    }

    public void clear() {
        items.clear();
    }

    @Override
    public void run() {
        Disposable[] tmp;

        synchronized (items) {
            tmp = items.toArray(new Disposable[0]);
            items.clear();
        }

        for (Disposable disposer : tmp) {
            try {
                disposer.dispose();
            } catch (Throwable ex) {
            }
        }
    }
}
