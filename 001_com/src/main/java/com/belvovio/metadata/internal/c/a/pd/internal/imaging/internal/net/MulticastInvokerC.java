/*
 * Fans one request event out to each RequestEventHandler in owner.invocationList, in list order,
 * with the same sender and args.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

class MulticastInvokerC extends RequestEventHandler {

    final MulticastDelegates$14 owner;


    MulticastInvokerC(MulticastDelegates$14 o) {
        super();
        owner = o;
    }

    @Override
    public void invoke(Object sender, RequestEventArgs e) {
        for (Object op : owner.invocationList) {
            ((RequestEventHandler) op).invoke(sender, e);
        }
    }


}
