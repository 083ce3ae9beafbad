/*
 * Runs a boolean-returning invokeCore asynchronously on AsyncRunner and hands its outcome back
 * through the result slot inherited from AsyncTask. beginInvoke wraps the call in an AsyncAction
 * that carries the caller's callback and state. endInvoke must then be given the AsyncResult that
 * beginInvoke returned; it waits on it and reads the stored value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncTask;

public abstract class AsyncInvoker extends AsyncTask
{
	public abstract boolean invokeCore(final TypeDescriptor target, Object argument);

	public final AsyncResult beginInvoke(final TypeDescriptor target, final Object argument, final AsyncCallback2 asyncCallback, Object state)
	{
		return AsyncRunner.run(new AsyncAction(this, asyncCallback, state)
		{
			@Override
			public void run()
			{
				// The boolean is boxed and stored with pushResult on this invoker, where endInvoke
				// later finds it.
				AsyncInvoker.this.pushResult(AsyncInvoker.this.invokeCore(target, argument));
			}
		});
	}

	public final boolean endInvoke(AsyncResult asyncResult)
	{
		AsyncRunner.await(this, asyncResult);
		return ValueConverter.requireNotNull(peekResult(), boolean.class);
	}
}
