/*
 * Fans one execute call out to each StreamReadOperation in owner.invocationList in list order,
 * passing the same context and completion to every one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

class MulticastInvokerG extends StreamReadOperation {

    final MulticastDelegates$18 owner;


    MulticastInvokerG(MulticastDelegates$18 o) {
        super();
        owner = o;
    }

    @Override
    public void execute(Object context, StreamReadArgs completion) {
        for (Object op : owner.invocationList) {
            ((StreamReadOperation) op).execute(context, completion);
        }
    }


}
