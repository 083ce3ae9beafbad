/*
 * Delegate type for page-export notifications. Subclasses implement invoke, and beginInvoke and
 * endInvoke run that same call through AsyncResults with a callback and a state object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.djvu;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncResults;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.AsyncCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.IAsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.MulticastDelegate;

public abstract class OnPageExportedAction extends MulticastDelegate {
    public abstract void invoke(DjvuPage djvuPage);

    /**
     * Wraps invoke for the captured page in an AsyncAction carrying the callback and state object,
     * then hands it to AsyncResults.begin. The returned result is what endInvoke expects.
     */
    public final IAsyncResult beginInvoke(final DjvuPage djvuPage, AsyncCallback asyncCallback, Object obj) {
        return AsyncResults.begin(new AsyncAction(this, asyncCallback, obj) {
            @Override
            public void execute() {
                OnPageExportedAction.this.invoke(djvuPage);
            }
        });
    }

    public final void endInvoke(IAsyncResult iAsyncResult) {
        AsyncResults.end(this, iAsyncResult);
    }
}
