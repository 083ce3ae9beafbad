package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncTask;

/**
 * Represents an asyncronous operation that can be started and awaited by the containing application.
 */
public abstract class AsyncOperation<TResult, TInit> extends AsyncTask {
	/**
	 * Executes the asyncronous operation based on the specified {@code init} initial parameter.
	 * 
	 * @param init The asyncronous calculation initial parameter.
	 * @return The result of the asyncronous operation.
	 */
	public abstract TResult execute(TInit init);

	/**
	 * Creates an asyncronous operation based on the specified {@code init}
	 * initial parameter along with optional callback data such as a asyncronous
	 * callback and asyncronous callback object.
	 * 
	 * @param init The initial parameter for the task operation.
	 * @param asyncCallback The asyncronous callback.
	 * @param state Asyncronous callback object (optional). You can specify all the completion information a callback method might need.
	 * @return An AsyncResult representing the result of the asyncronous operation.
	 */
	public final AsyncResult createTask(final TInit init, final AsyncCallback2 asyncCallback, final Object state) {
		// The result is pushed into the task's own storage, so awaitResult reads whatever this run
		// stored.
		return AsyncRunner.run(new AsyncAction<Object>(this, asyncCallback, state) {
			@Override 
			public void invoke() {
				AsyncOperation.this.pushResult(AsyncOperation.this.execute(init));
			}
		});

	}

	/**
	 * Waits for the asyncronous operation results identified by a specified {@code asyncResult} and returns the result.
	 * 
	 * @param asyncResult The asyncronous operation result reference.
	 * @return The result of the asyncronous operation.
	 */
	public final TResult awaitResult(final AsyncResult asyncResult) {
		AsyncRunner.await(this, asyncResult);
		// This is an unchecked cast of the stored result; it is reached after AsyncRunner.await
		// returns.
		return (TResult)peekResult();
	}
}
