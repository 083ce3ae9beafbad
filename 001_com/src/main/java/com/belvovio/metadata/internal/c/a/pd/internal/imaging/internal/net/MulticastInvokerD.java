/*
 * Fans one response event out to each ResponseEventHandler in owner.invocationList, in list order,
 * with the same sender and args.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

class MulticastInvokerD extends ResponseEventHandler {

    final MulticastDelegates$15 owner;


    MulticastInvokerD(MulticastDelegates$15 o) {
        super();
        owner = o;
    }

    @Override
    public void invoke(Object sender, ResponseEventArgs e) {
        for (Object op : owner.invocationList) {
            ((ResponseEventHandler) op).invoke(sender, e);
        }
    }


}
