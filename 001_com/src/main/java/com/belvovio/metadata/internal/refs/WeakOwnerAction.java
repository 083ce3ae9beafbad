/*
 * Event handler that holds its owner only through a weak reference, so the subscription alone
 * doesn't keep the owner reachable. Each call forwards to the three-argument invoke while the
 * owner is alive and does nothing once it has been collected.
 */
package com.belvovio.metadata.internal.refs;

import com.belvovio.metadata.internal.core.platform.common.internal.lang.Event2;
import com.belvovio.metadata.internal.core.platform.common.internal.lang.EventHandler;

import java.lang.ref.WeakReference;

public abstract class WeakOwnerAction<Owner, Arg extends Event2> extends EventHandler<Arg> {

    private final WeakReference<Owner> ownerRef;

    public WeakOwnerAction(Owner owner) {
        ownerRef = new WeakReference<Owner>(owner);
    }

    @Override
    public void invoke(Object sender, Arg e) {
        Owner o = ownerRef.get();
        if (o != null) {
            invoke(o, sender, e);
        }
    }

    protected abstract void invoke(Owner owner, Object sender, Arg e);
}
