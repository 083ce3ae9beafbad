/*
 * Disposable asynchronous operation that is started with runAsync, polled with isBusy and read
 * with getResult.
 */
package com.belvovio.metadata.internal.asynctask;

import com.belvovio.metadata.internal.imaging.raster.drawing.system.AsyncResult;
import com.belvovio.metadata.internal.imaging.raster.drawing.system.Disposable;

public interface AsyncOperation extends AsyncResult, Disposable {
    boolean isBusy();

    Object getResult();

    void runAsync();
}
