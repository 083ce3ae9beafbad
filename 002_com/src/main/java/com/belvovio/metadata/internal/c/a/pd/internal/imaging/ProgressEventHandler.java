/*
 * A progress-notification delegate: subclasses supply invoke, which receives a
 * ProgressEventHandlerInfo. beginInvoke wraps that call in an AsyncAction handed to
 * AsyncResults.begin and returns its IAsyncResult. endInvoke passes that result back to
 * AsyncResults.end.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncResults;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.progressmanagement.ProgressEventHandlerInfo;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.AsyncCallback;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.IAsyncResult;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.MulticastDelegate;

public abstract class ProgressEventHandler extends MulticastDelegate {

	public abstract void invoke(ProgressEventHandlerInfo info);

	public final IAsyncResult beginInvoke(final ProgressEventHandlerInfo info, AsyncCallback callback, Object object) {
		return AsyncResults.begin(new AsyncAction(this, callback, object) {
			@Override
			public void execute() {
				// The parameter info is final so this anonymous action can capture it and pass it
				// to invoke when it runs.
				ProgressEventHandler.this.invoke(info);
			}
		});
	}

	public final void endInvoke(IAsyncResult result) {
		// Takes the IAsyncResult returned by beginInvoke on this same handler.
		AsyncResults.end(this, result);
	}

}
