/*
 * Groups releasable resources in a DisposeList and registers itself with DisposerRef, which keeps
 * that list as a Runnable under a numeric handle. release and dispose both run the list, which
 * releases each entry once and empties it, then unregister the handle so the registered action
 * cannot run again. clear drops the entries without releasing them and also unregisters.
 */
package com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.disposal;

import com.belvovio.metadata.internal.bundled.core.pd.internal.lifecycle.Disposable;

public class DisposableContainer implements DisposeHandle, Disposable {
    private final int handle;
    private final DisposeList disposables = new DisposeList();

    public DisposableContainer() {
        handle = DisposerRef.register(this);
    }

    public DisposableContainer(Releasable disposable) {
        add(disposable);
        handle = DisposerRef.register(this);
    }

    /**
     * The Disposable is wrapped in a ResourceHolder so it sits in the same Releasable list as
     * other entries.
     */
    public DisposableContainer(Disposable disposable) {
        add(new ResourceHolder(disposable));
        handle = DisposerRef.register(this);
    }

    public DisposableContainer add(Releasable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
        return this;
    }

    public DisposableContainer add(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
        return this;
    }

    public DisposableContainer remove(Releasable disposable) {
        disposables.remove(disposable);
        return this;
    }

    public DisposableContainer remove(Disposable disposable) {
        disposables.remove(disposable);
        return this;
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
