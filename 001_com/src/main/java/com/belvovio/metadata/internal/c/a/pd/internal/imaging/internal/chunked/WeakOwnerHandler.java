/*
 * A change listener that holds its owner only weakly, so registering the listener does not keep
 * the owner alive. dispatch passes each event to onOwnerEvent with a strong owner reference for
 * that call. Once the owner has been collected, events are dropped silently.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;

import java.lang.ref.WeakReference;

public abstract class WeakOwnerHandler<Owner, Arg extends ChangeEventArgs> extends ChangeListener<Arg> {

    private final WeakReference<Owner> ownerRef;

    public WeakOwnerHandler(Owner owner) {
        this.ownerRef = new WeakReference<Owner>(owner);
    }

    @Override
    public void dispatch(Object sender, Arg args) {
        Owner owner = this.ownerRef.get();
        if (owner != null) {
            this.onOwnerEvent(owner, sender, args);
        }
    }

    protected abstract void onOwnerEvent(Owner owner, Object sender, Arg args);
}
