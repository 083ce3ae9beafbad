/*
 * Abstract prediction step, producing one int from a pixel value, an array and an index, that can
 * also run through the async framework: submit starts an AsyncRunner action that calls predict and
 * stores its result with pushResult. awaitInt takes the handle submit returned, waits via
 * AsyncRunner.await and reads that stored value with peekResult, so it follows submit for the same
 * call.
 */
package com.belvovio.metadata.internal.imaging.internal.webp.lossless;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncTask;

abstract class Predictor extends AsyncTask {
    public final AsyncResult submit(final int topRight, final int[] average, final int wh, final AsyncCallback2 continuation, final Object state) {
        return AsyncRunner.start(new AsyncAction<AsyncCallback2>(this, continuation, state) {
            @Override
            public void run() {
                Predictor.this.pushResult(Predictor.this.predict(topRight, average, wh));
            }
        });
    }

    public abstract int predict(final int topRight, final int[] average, final int wh);

    public final int awaitInt(final AsyncResult state) {
        AsyncRunner.await(this, state);
        return ValueConverter.requireNotNull(this.peekResult(), int.class).intValue();
    }

}
