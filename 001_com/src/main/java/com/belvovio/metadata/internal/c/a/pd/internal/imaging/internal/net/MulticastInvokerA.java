/*
 * Fans one execute call out to each BlockWriteOperation in owner.invocationList in list order,
 * passing the same context and completion; an exception from one stops the rest.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

class MulticastInvokerA extends BlockWriteOperation {

    final MulticastDelegates$3 owner;


    MulticastInvokerA(MulticastDelegates$3 o) {
        super();
        owner = o;
    }

    @Override
    public void execute(Object context, BlockWriteArgs completion) {
        for (Object op : owner.invocationList) {
            ((BlockWriteOperation) op).execute(context, completion);
        }
    }


}
