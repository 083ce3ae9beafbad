package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.encodingName;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.mathQuoteMap;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;

/**
 * Base class for implementing classes of the async result pattern.
 */
class AsyncResult2 implements AsyncResult
{
	/**
	 * Guards completed and waitHandle together so a wait handle created late starts in the right
	 * signalled state.
	 */
	private final Object stateLock = new Object();

	private boolean completed;

	private Object asyncState;

	private boolean completedSynchronously;

	private boolean callbackInvoked;

	private Exception exception;

	private CompletionHandler callback;

	private mathQuoteMap waitHandle;

	/**
	 * Used only by run, where the handler receives this result directly and no async state is
	 * kept.
	 */
	private AsyncResult2(final CompletionHandler callback)
	{
		this.callback = callback;
	}

	/**
	 * Constructor
	 * 
	 * @param asyncCallback {@link AsyncCallback2} to invoke on completion or <code>null</code>.
	 * @param asyncState A {@link java.lang.Object} containing any additional data needed for
	 * the operation or <code>null</code>. The object is passed to the callback procedure.
	 */
	protected AsyncResult2(final AsyncCallback2 asyncCallback, java.lang.Object asyncState)
	{
		this.asyncState = asyncState;
		this.callback = new CompletionHandler()
		{
			@Override
			public void invoke(AsyncResult2 obj)
			{
				// A null user callback is allowed; completion then notifies nobody.
				if (asyncCallback != null)
				{
					asyncCallback.invoke(AsyncResult2.this);
				}
			}
		};
	}

	/**
	 * Performs the specified function asynchronously and invokes the callback when completed.
	 * 
	 * @param function The asynchronous function to perform. Returns a flag indicating whether the operation is still pending.
	 * @param completed A function to invoke when the asynchronous operation completes.
	 */
	public static void run(final AsyncFunction function, final CompletionHandler completed)
	{
		final AsyncResult2 result = new AsyncResult2(completed);
		try
		{
			// A false return means the function finished inline, so it is completed synchronously
			// here; true leaves completion to the function itself.
			if (function.invoke(result) == false)
			{
				result.complete(true);
			}
		}
		catch (Exception exception)
		{
			// An exception thrown inline is recorded on the result rather than rethrown, and the
			// callback still runs.
			result.complete(true, exception);
		}

		return;
	}

	/**
	 * Performs the specified locking function asynchronously and invokes the callback when completed.
	 * 
	 * @param lock The lock to use computing the specified function.
	 * @param function The asynchronous function to perform. Returns a flag indicating whether the operation is still pending.
	 * @param completed A function to invoke when the asynchronous operation completes.
	 */
	public static void runLocked(final java.util.concurrent.locks.ReentrantLock lock, final AsyncFunction function, final CompletionHandler completed)
	{
		// The caller must already hold lock. If the function goes pending it releases the lock,
		// and the completion handler takes it again before calling completed, so completed always
		// runs under the lock and the lock is released once afterwards.
		run
		(
			new AsyncFunction()
			{
				@Override
				public boolean invoke(AsyncResult2 obj)
				{
					final boolean result = function.invoke(obj);
					if (result)
					{
						lock.unlock();
					}
					
					return result;
				}
			},
			new CompletionHandler()
			{
				@Override
				public void invoke(AsyncResult2 obj)
				{
					if (obj.hasException())
					{
						// On failure the lock is still held only when completion was synchronous,
						// so only then is it released; a pending failure already gave it up.
						if (obj.getCompletedSynchronously())
						{
							lock.unlock();
						}
						completed.invoke(obj);
					}
					else
					{
						try
						{
							if (!obj.getCompletedSynchronously())
							{
								// A pending completion released the lock earlier, so it must be
								// reacquired here to pair with the unlock in finally.
								lock.lock();
							}
							completed.invoke(obj);
						}
						finally
						{
							lock.unlock();
						}
					}
				}
			}
		);
		
		return;
	}

	/**
	 * callbackInvoked and exception are cleared outside stateLock; only completed and the wait
	 * handle are reset together.
	 */
	protected void reset()
	{
		this.callbackInvoked = false;
		this.exception = null;

		synchronized (this.stateLock)
		{
			this.completed = false;
			if (this.waitHandle != null)
			{
				this.waitHandle.reset();
			}
		}
	}

	void complete(boolean completedSynchronously, final Exception exception)
	{
		this.setCompleted(completedSynchronously, exception);
		this.invokeCallback();
	}

	void complete(boolean completedSynchronously)
	{
		this.setCompleted(completedSynchronously);
		this.invokeCallback();
	}

	protected void setCompleted(boolean completedSynchronously, final Exception exception)
	{
		this.completedSynchronously = completedSynchronously;
		this.exception = exception;

		// The completed flag and the wait handle are changed under one lock so waiters cannot miss
		// the signal.
		synchronized (this.stateLock)
		{
			this.completed = true;
			if (this.waitHandle != null)
			{
				this.waitHandle.set();
			}
		}
	}

	protected void setCompleted(boolean completedSynchronously)
	{
		this.completedSynchronously = completedSynchronously;
		this.exception = null;

		synchronized (this.stateLock)
		{
			this.completed = true;
			if (this.waitHandle != null)
			{
				this.waitHandle.set();
			}
		}
	}

	private void invokeCallback()
	{
		// The callback fires at most once per completion until reset clears this flag.
		if (this.callbackInvoked)
		{
			return;
		}

		this.callbackInvoked = true;
		if (this.callback == null)
		{
			return;
		}

		this.callback.invoke(this);
	}

	/**
	 * Notifies listeners that operation completed.
	 */
	protected void notifyCompletion()
	{
		if (!this.callbackInvoked && this.callback != null)
		{
			this.callbackInvoked = true;
			this.callback.invoke(this);
		}
	}

	void waitUntilDone()
	{
		// Avoids allocating a wait handle when the operation is already done.
		if (isCompleted())
		{
			return;
		}

		this.getAsyncWaitHandle().waitOne();
	}

	boolean waitUntilDone(int timeout, boolean exitContext)
	{
		if (isCompleted())
		{
			return true;
		}

		return this.getAsyncWaitHandle().waitOne(timeout, exitContext);
	}

	/**
	 * Gets a user-defined object that qualifies or contains information about an asynchronous operation.
	 * 
	 * @return A {@link java.lang.Object} that was passed to the asynchronous operation function call that created the {@link AsyncResult}.
	 * This object is <code>null</code> if it was not supplied in the asynchronous function call.
	 */
	public Object getAsyncState()
	{
		return this.asyncState;
	}

	/**
	 * Gets an {@link encodingName} that is used to wait for an asynchronous operation to complete.
	 * 
	 * @return An {@link encodingName} that is used to wait for an asynchronous operation to complete.
	 */
	public encodingName getAsyncWaitHandle()
	{
		synchronized (this.stateLock)
		{
			if (this.waitHandle == null)
			{
				// Created lazily and seeded with the current completed state, so a handle made
				// after completion is already signalled.
				this.waitHandle = new mathQuoteMap(this.completed);
			}
		}

		return this.waitHandle;
	}

	/**
	 * Gets a value that indicates whether the asynchronous operation completed synchronously.
	 * 
	 * @return <code>true</code> if the asynchronous operation completed synchronously, otherwise <code>false</code>.
	 */
	public boolean getCompletedSynchronously()
	{
		return this.completedSynchronously;
	}

	/**
	 * Gets a value that indicates whether the asynchronous operation has completed.
	 * 
	 * @return <code>true</code> if the operation is complete, otherwise <code>false</code>.
	 */
	public boolean isCompleted()
	{
		synchronized (this.stateLock)
		{
			return this.completed;
		}
	}

	boolean hasException()
	{
		return this.exception != null;
	}

	Exception getException()
	{
		return this.exception;
	}
}
