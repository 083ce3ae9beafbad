package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncTask;

/**
 * Represents asynchronous header read operation for an input stream which supports Async Pattern.
 */
public abstract class HeaderReadOperation extends AsyncTask
{
	/**
	 * Synchronously performs read operation header to the stream.
	 * 
	 * @param stream The input object.
	 * @param receiver The object for processing read header data or <code>null</code> if not needed.
	 */
	public abstract void execute(final Object stream, final Bounds64 receiver);

	/**
	 * Begins asynchronous header reading for the stream.
	 * 
	 * @param stream The input object.
	 * @param receiver The object for processing read header data or <code>null</code> if not needed.
	 * @param callback An {@link AsyncCallback2} to invoke when the operation is complete.
	 * @param asyncState A {@link Object} containing any additional data needed for
	 * the operation or <code>null</code>. The object is passed to the callback procedure.
	 * @return An {@link AsyncResult} that represents the asynchronous operation.
	 */
	public final AsyncResult beginExecute(final Object stream, final Bounds64 receiver, final AsyncCallback2 callback, Object asyncState)
	{
		// execute runs inside an AsyncAction tied to this task; nothing is returned, so endExecute
		// only waits for completion.
		return AsyncRunner.begin(new AsyncAction(this, callback, asyncState)
		{
			@Override
			public void perform()
			{
				// Failures from execute are reported through the async machinery when endExecute
				// is called.
				HeaderReadOperation.this.execute(stream, receiver);
			}
		});
	}

	/**
	 * Ends an asynchronous operation.
	 * 
	 * @param asyncResult An {@link AsyncResult} that represents the asynchronous operation.
	 */
	public final void endExecute(AsyncResult asyncResult)
	{
		// Must be called with the AsyncResult returned by beginExecute on this same instance.
		AsyncRunner.end(this, asyncResult);
	}
}
