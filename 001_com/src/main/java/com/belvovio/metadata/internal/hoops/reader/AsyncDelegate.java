/*
 * Runs the subclass's invokeTarget as an asynchronous call through AsyncHelper and hands back the
 * HoopsRecordReaderBase it produced. beginInvoke stores that reader on this delegate with
 * pushResult, and endInvoke, called with the IAsyncResult that beginInvoke returned, reads it back
 * with peekResult.
 */
package com.belvovio.metadata.internal.hoops.reader;

import com.belvovio.metadata.internal.c.a.cd.internal.async.AsyncActionResult;
import com.belvovio.metadata.internal.c.a.cd.internal.async.AsyncHelper;
import com.belvovio.metadata.internal.hoops.mesh.HoopsRecordReaderBase;
import com.belvovio.metadata.internal.c.a.cd.system.AsyncCallback;
import com.belvovio.metadata.internal.c.a.cd.system.IAsyncResult;
import com.belvovio.metadata.internal.c.a.cd.system.MulticastDelegate;

public abstract class AsyncDelegate extends MulticastDelegate {
    public abstract HoopsRecordReaderBase invokeTarget();

    public final IAsyncResult beginInvoke(final AsyncCallback callback, final Object state) {
        return AsyncHelper.beginInvoke(new AsyncActionResult(this, callback, state) {
            @Override
            public void run() {
                // The reader is stored on the delegate rather than returned, so endInvoke can
                // fetch it later.
                AsyncDelegate.this.pushResult(AsyncDelegate.this.invokeTarget());
            }
        });
    }

    public final HoopsRecordReaderBase endInvoke(IAsyncResult result) {
        AsyncHelper.endInvoke(this, result);
        return (HoopsRecordReaderBase) peekResult();
    }

}
