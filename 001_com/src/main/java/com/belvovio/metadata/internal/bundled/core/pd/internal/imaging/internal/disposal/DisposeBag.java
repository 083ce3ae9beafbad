/*
 * Pairs a DisposableList with a DisposerRef registration. Entries come only from the list given to
 * the constructor, which stays shared with the caller. release and dispose run the list and
 * unregister the handle, while clear empties the list without disposing anything.
 */
package com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.disposal;

import com.belvovio.metadata.internal.bundled.core.pd.internal.lifecycle.Disposable;

import java.util.List;

public class DisposeBag implements DisposeHandle, Disposable {
    private final DisposableList disposables;
    private final int handle;

    public DisposeBag() {
        this.disposables = new DisposableList();
        this.handle = DisposerRef.register(this);
    }

    public DisposeBag(List<Disposable> items) {
        this.disposables = new DisposableList(items);
        this.handle = DisposerRef.register(this);
    }

    public void clear() {
        disposables.clear();
        DisposerRef.unregister(handle);
    }

    @Override
    public Runnable asRunnable() {
        return disposables;
    }

    @Override
    public void release() {
        disposables.run();
        DisposerRef.unregister(handle);
    }

    @Override
    public void dispose() {
        disposables.run();
        DisposerRef.unregister(handle);
    }
}
