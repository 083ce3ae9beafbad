package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncTask;

/**
 * Represents asynchronous operation which produces an int result on evaluation and supports Async Pattern.
 */
public abstract class IntResultOperation extends AsyncTask
{
	/**
	 * Synchronously performs the operation and returns evaluation result.
	 * 
	 * @param stream The input object or <code>null</code> if not needed.
	 * @return The evaluated result.
	 */
	public abstract int evaluate(final EvaluationInput stream);

	/**
	 * Begins asynchronous evaluation of the operation.
	 * 
	 * @param stream The input object or <code>null</code> if not needed.
	 * @param callback An {@link AsyncCallback2} to invoke when the operation is complete.
	 * @param asyncState A {@link Object} containing any additional data needed for
	 * the operation or <code>null</code>. The object is passed to the callback procedure.
	 * @return An {@link AsyncResult} that represents the asynchronous operation.
	 */
	public final AsyncResult beginEvaluate(final EvaluationInput stream, final AsyncCallback2 callback, Object asyncState)
	{
		// The evaluation runs inside an AsyncAction tied to this task; its int result is stored
		// with pushResult so endEvaluate can read it back later.
		return AsyncRunner.begin(new AsyncAction(this, callback, asyncState)
		{
			@Override
			public void perform()
			{
				// The result is boxed into an Integer by pushResult, which is why endEvaluate
				// casts peekResult back to Integer.
				IntResultOperation.this.pushResult(IntResultOperation.this.evaluate(stream));
			}
		});
	}

	/**
	 * Ends an asynchronous operation.
	 * 
	 * @param asyncResult An {@link AsyncResult} that represents the asynchronous operation.
	 * @return The evaluated result.
	 */
	public final int endEvaluate(AsyncResult asyncResult)
	{
		// end is called first so the operation is finished, and any failure it reports surfaces,
		// before the stored result is read.
		AsyncRunner.end(this, asyncResult);
		// Unboxing throws NullPointerException if no result was pushed, for example when evaluate
		// failed before returning.
		return (Integer)peekResult();
	}
}
