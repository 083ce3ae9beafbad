/*
 * Runs a subclass-supplied comparison asynchronously, in delegate style. beginCompare wraps
 * compare in an AsyncActionResult passed to AsyncHelper.beginInvoke, and its invoke stores the
 * result on this comparer with pushResult. endCompare must be called afterwards with the handle
 * from beginCompare. It calls AsyncHelper.endInvoke, then reads the stored value through
 * peekResult and requires it to be an int.
 */
package com.belvovio.metadata.internal.arrays;

import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.async.AsyncActionResult;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.async.AsyncHelper;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.ported.dotnet.runtime.system.AsyncCallback;
import com.belvovio.metadata.internal.ported.dotnet.runtime.system.IAsyncResult;
import com.belvovio.metadata.internal.ported.dotnet.runtime.system.MulticastDelegate;

public abstract class Comparer2<T> extends MulticastDelegate {

    public abstract int compare(T x, T y);

    public final IAsyncResult beginCompare(T x, T y, AsyncCallback callback, Object object) {
        return AsyncHelper.beginInvoke(new AsyncActionResult(this, callback, object) {
            @Override
            public void invoke() {
                Comparer2.this.pushResult(Comparer2.this.compare(x, y));
            }
        });
    }

    public final int endCompare(IAsyncResult asyncResult) {
        AsyncHelper.endInvoke(this, asyncResult);
        return TypeConverter.requireValue(peekResult(), int.class);
    }
}
