/*
 * Fans one data event out to each DataEventHandler in owner.invocationList, in list order, with
 * the same sender and args.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

class MulticastInvokerE extends DataEventHandler {

    final MulticastDelegates$16 owner;


    MulticastInvokerE(MulticastDelegates$16 o) {
        super();
        owner = o;
    }

    @Override
    public void invoke(Object sender, DataEventArgs e) {
        for (Object op : owner.invocationList) {
            ((DataEventHandler) op).invoke(sender, e);
        }
    }


}
