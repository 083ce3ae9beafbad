/*
 * Wraps one prediction function as a delegate that can be called directly through invoke or as an
 * asynchronous pair. beginInvoke hands AsyncHelper a task that runs invoke and pushes the int
 * result. endInvoke passes the handle to AsyncHelper.end and then reads the pushed result back.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.lossless;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.async.AsyncActionResult;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.async.AsyncHelper;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.core.system.AsyncCallback;
import com.belvovio.metadata.internal.thirdparty.imaging.core.system.IAsyncResult;
import com.belvovio.metadata.internal.thirdparty.imaging.core.system.MulticastDelegate;

abstract class PredictorDelegate extends MulticastDelegate {

    public abstract int invoke(int p1, int[] p2, int p3);


    public final IAsyncResult beginInvoke(int input, int[] immediateAbove, int x, AsyncCallback callback, Object object) {
        return AsyncHelper.begin(new AsyncActionResult(this, callback, object) {
            @Override
            public void execute() {
                PredictorDelegate.this.pushResult(PredictorDelegate.this.invoke(input, immediateAbove, x));
            }
        });
    }

    /**
     * Expects the handle returned by beginInvoke on this delegate, and the stored result is
     * converted to int by TypeConverter.requireValue.
     */
    public final int endInvoke(IAsyncResult result) {
        AsyncHelper.end(this, result);

        return TypeConverter.requireValue(peekResult(), int.class);
    }

}
