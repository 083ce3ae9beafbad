/*
 * Finishes an outer operation when its AsyncResult arrives: invoke ends it through
 * owner.outer.operation.endOperation with owner.outer.state, caches the value in
 * owner.outer.cachedResult, then completes owner.completion; if endOperation or complete throws
 * the library Exception, completion is completed with that exception instead.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;

class ExecuteCallback extends AsyncCallback2 {

    final RequestOperation$6 owner;

    ExecuteCallback(RequestOperation$6 o) {
        super();
        owner = o;
    }

    @Override
    public void invoke(AsyncResult r) {
        try {
            owner.outer.cachedResult = owner.outer.operation.endOperation(owner.outer.state, false, r);
            owner.completion.complete(false);
        } catch (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception e) {
            owner.completion.completeWithException(false, e);
        }
    }
}
