/*
 * Fans one state event out to each StateEventHandler in owner.invocationList, in list order, with
 * the same sender and args.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

class MulticastInvokerF extends StateEventHandler {

    final MulticastDelegates$17 owner;


    MulticastInvokerF(MulticastDelegates$17 o) {
        super();
        owner = o;
    }

    @Override
    public void invoke(Object sender, StateEventArgs e) {
        for (Object op : owner.invocationList) {
            ((StateEventHandler) op).invoke(sender, e);
        }
    }


}
