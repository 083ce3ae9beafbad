/*
 * Abstract in-gamut test on a Lab triple that can also run asynchronously: createTask queues
 * isInGamut through AsyncRunner and stores the boolean with pushResult, and evaluate, which must
 * follow createTask, calls endInvoke and unboxes peekResult. The constructor is package-private,
 * so subclasses must sit in this package, as the anonymous one in ClippingGamutContext does.
 */
package com.belvovio.metadata.internal.imaging.internal.gamut;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncTask;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncRunner;

public abstract class GamutPredicate extends AsyncTask {
    GamutPredicate() {
    }

    public abstract boolean isInGamut(float[] lab);

    public final AsyncResult createTask(final float[] values, AsyncCallback callback, Object state) {
        return AsyncRunner.beginInvoke(new AsyncAction<Object>(this, callback, state) {
            @Override
            public void invoke() {
                GamutPredicate.this.pushResult(GamutPredicate.this.isInGamut(values));
            }
        });
    }

    public final boolean evaluate(AsyncResult asyncResult) {
        AsyncRunner.endInvoke(this, asyncResult);
        return TypeCast.unbox(this.peekResult(), boolean.class);
    }

}
