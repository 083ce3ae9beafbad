/*
 * Wraps a MulticastDelegate2 as one Delegate, so a single invoke passes the same sender and event
 * to each entry of its invocation list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.multicast;

import com.belvovio.metadata.internal.c.a.pd.internal.events.Delegate;
import com.belvovio.metadata.internal.c.a.pd.internal.events.EventArgs;

import java.util.Iterator;

class MulticastInvoker extends Delegate {
    final MulticastDelegate2 multicast;

    MulticastInvoker(MulticastDelegate2 multicast) {
        super();
        this.multicast = multicast;
    }

    // Forwards the call to every delegate in the invocation list, in order.
    @Override
    public void invoke(Object sender, EventArgs event) {
        // The list is read from the multicast on each call, so entries added later are included;
        // any entry that is not a Delegate makes the cast throw.
        for (Iterator iterator = multicast.invocationList.iterator(); iterator.hasNext();) {
            Delegate delegat = (Delegate) iterator.next();
            delegat.invoke(sender, event);
        }
    }
}
