/*
 * Fans one send-completed notification out to each handler in owner.invocationList, in list order,
 * with the same sender and args.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mail.SendCompletedEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mail.SendCompletedEventHandler;

class MulticastInvokerB extends SendCompletedEventHandler {

    final MulticastDelegates$12 owner;


    MulticastInvokerB(MulticastDelegates$12 o) {
        super();
        owner = o;
    }

    /**
     * @param sender        The sender.
     * @param completedArgs The completed event args.
     */
    @Override
    public void invoke(Object sender, SendCompletedEventArgs completedArgs) {
        // Each element is cast to SendCompletedEventHandler; a throwing handler or an element of
        // another type ends the loop, so later handlers are skipped.
        for (Object op : owner.invocationList) {
            ((SendCompletedEventHandler) op).invoke(sender, completedArgs);
        }
    }


}
