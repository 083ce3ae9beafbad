/*
 * Base for parameterless work units: subclasses supply run, and beginInvoke wraps this action in
 * an AsyncCall carrying the callback and state, passes it to AsyncDispatcher.dispatch and returns
 * that AsyncResult. endInvoke hands this action and the result to AsyncDispatcher.complete.
 * ManagedThread wraps instances as thread bodies, and CleanupAction extends this class.
 */
package com.belvovio.metadata.internal.c.a.n.internal.threading;

import com.belvovio.metadata.internal.core.shared.netport.internal.arrays2.ActionHandler;
import com.belvovio.metadata.internal.core.shared.netport.internal.arrays2.AsyncResult;
import com.belvovio.metadata.internal.core.shared.netport.internal.arrays2.OperationBase;
import com.belvovio.metadata.internal.core.shared.netport.internal.async.AsyncCall;
import com.belvovio.metadata.internal.core.shared.netport.internal.async.AsyncDispatcher;

public abstract class ThreadAction extends OperationBase {

	public abstract void run();

	public final AsyncResult beginInvoke(final ActionHandler callback, final Object state) {
		AsyncCall action = new AsyncCall(this, callback, state) {
			@Override
			public void run() {
				// ThreadAction.this picks the outer action's run, because inside the anonymous
				// AsyncCall a bare run() would call the AsyncCall's own run.
				ThreadAction.this.run();
			}
		};
		return AsyncDispatcher.dispatch(action);
	}

    public final void endInvoke(AsyncResult result) {
		AsyncDispatcher.complete(this, result);
    }
}
