/*
 * Runs an abstract boolean evaluate asynchronously in begin/end style. schedule hands AsyncRunner
 * an AsyncAction that calls evaluate and stores its result with pushResult. awaitResult completes
 * the call through endInvoke before it reads the stored value with peekResult. It must therefore
 * receive the AsyncResult that schedule returned on this same instance, because the result lives
 * in this task's state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.zip;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.AsyncTask;

public abstract class BooleanCallOperation extends AsyncTask {
	public abstract boolean evaluate(long first, long second, String str);

	public final AsyncResult schedule(final long first, final long second, final String str, AsyncCallback2 callback, Object state) {
		return AsyncRunner.beginInvoke(new AsyncAction(this, callback, state) {
			@Override
			public void run() {
				BooleanCallOperation.this.pushResult(BooleanCallOperation.this.evaluate(first, second, str));
			}
		});
	}

	public final boolean awaitResult(AsyncResult asyncResult) {
		AsyncRunner.endInvoke(this, asyncResult);
		return ValueConverter.requireNotNull(peekResult(), boolean.class).booleanValue();
	}
}
