/*
 * Passes each invoke call on to every invoker in the delegate's invocation list, in list order,
 * with the same sender and event arguments.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.printer;

import java.util.Iterator;

class MulticastInvoker extends DelegateInvoker {
    final MulticastDelegate delegate;

    MulticastInvoker(MulticastDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void invoke(Object sender, EventArgs e) {
        for (Iterator iterator = delegate.invocationList.iterator(); iterator.hasNext();) {
            // Every list element must be a DelegateInvoker, or this cast throws.
            DelegateInvoker invoker = (DelegateInvoker) iterator.next();
            invoker.invoke(sender, e);
        }
    }
}
