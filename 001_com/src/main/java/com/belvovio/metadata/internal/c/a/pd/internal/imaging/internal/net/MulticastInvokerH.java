/*
 * Fans one execute call out to each StreamWriteOperation in owner.invocationList in list order,
 * passing the same context and completion to every one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

class MulticastInvokerH extends StreamWriteOperation {

    final MulticastDelegates$19 owner;


    MulticastInvokerH(MulticastDelegates$19 o) {
        super();
        owner = o;
    }

    @Override
    public void execute(Object context, StreamWriteArgs completion) {
        for (Object op : owner.invocationList) {
            ((StreamWriteOperation) op).execute(context, completion);
        }
    }


}
