/*
 * Wraps one object-reader factory call, invoke, in a begin and end pair. beginInvoke hands
 * AsyncHelper.run a task that calls invoke with the captured start index and loader and stores the
 * returned reader with pushResult. endInvoke finishes the call through AsyncHelper.complete and
 * then returns the stored result from peekResult, cast back to ObjectReader.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.bytes;

import com.belvovio.metadata.internal.c.a.cd.internal.async.AsyncActionResult;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.ObjectReader;
import com.belvovio.metadata.internal.c.a.cd.internal.loading.LoaderContext;
import com.belvovio.metadata.internal.c.a.cd.system.AsyncCallback;
import com.belvovio.metadata.internal.c.a.cd.system.IAsyncResult;
import com.belvovio.metadata.internal.c.a.cd.internal.async.AsyncHelper;
import com.belvovio.metadata.internal.c.a.cd.system.MulticastDelegate;

abstract class ObjectLoaderDelegate extends MulticastDelegate {
    public abstract ObjectReader invoke(int objectStart, LoaderContext primaryLoader);

    public final IAsyncResult beginInvoke(final int objectStart, final LoaderContext primaryLoader, AsyncCallback callback, Object object) {
        return AsyncHelper.run(new AsyncActionResult(this, callback, object) {
            @Override
            public void execute() {
                ObjectLoaderDelegate.this.pushResult(ObjectLoaderDelegate.this.invoke(objectStart, primaryLoader));
            }
        });
    }

    public final ObjectReader endInvoke(IAsyncResult asyncResult) {
        AsyncHelper.complete(this, asyncResult);
        return (ObjectReader) peekResult();
    }
}
