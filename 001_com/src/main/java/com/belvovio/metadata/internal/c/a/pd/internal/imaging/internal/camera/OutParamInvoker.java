/*
 * Runs a subclass's execute step on an asynchronous task, with three single-slot arrays acting as
 * output parameters, and then hands their results back. beginInvoke starts a task that runs
 * execute and then stores the three arrays through pushOutRefParams. runAndCollect must be given
 * the AsyncResult from beginInvoke; it awaits it and then copies slot 0 of each stored array into
 * the caller's arrays.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.rawdata.ImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.AsyncTask;

public abstract class OutParamInvoker extends AsyncTask {
    public abstract void execute(ImageContext[] rawData, ImageData[] imageData, ShotSession[] decoderHolder);

    public final AsyncResult beginInvoke(final ImageContext[] rawData, final ImageData[] imageData, final ShotSession[] decoderHolder, AsyncCallback2 callback, Object state) {
        return AsyncRunner.begin(new AsyncAction<Object>(this, callback, state) {
            @Override
            public void run() {
                OutParamInvoker.this.execute(rawData, imageData, decoderHolder);
                OutParamInvoker.this.pushOutRefParams(rawData, imageData, decoderHolder);
            }
        });
    }

    /**
     * Passes the result from beginInvoke to AsyncRunner.await before reading the stored arrays.
     */
    public final void runAndCollect(ImageContext[] rawData, ImageData[] imageData, ShotSession[] decoderHolder, AsyncResult result) {
        AsyncRunner.await(this, result);
        // Indices 0, 1 and 2 follow the order in which run pushes the arrays, so changing that
        // order means changing these reads too; each caller array needs at least one slot.
        rawData[0] = ((ImageContext[]) peekOutRefParam(0))[0];
        imageData[0] = ((ImageData[]) peekOutRefParam(1))[0];
        decoderHolder[0] = ((ShotSession[]) peekOutRefParam(2))[0];
    }
}
