package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.postscript2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;

import java.util.LinkedList;
import java.util.List;

public class LoopRunner
{
	private final ScopeExitHandler exitHandler;

	/** 
	 Initializes a new instance of the class.
	 
	 @param scopeExitHandler The scope exit handler.
	 @exception ArgumentNullException if scopeExitHandler is null
	*/
	public LoopRunner(ScopeExitHandler scopeExitHandler)
	{
		if (scopeExitHandler == null)
		{
			throw new ArgumentNullException("scopeExitHandler");
		}

		this.exitHandler = scopeExitHandler;
	}

	/** 
	 Runs the iteration over a fixed range of integer values.
	 
	 @param initial The initial value starting from which the iteration variable is incremented.
	 @param limit The limit of the iteration variable.
	 @param increment The increment value by which the iteration variable is incremented on each iteration.
	 @param allowEqualLimit Whether the limit itself is included in the range.
	 @param iteration The iteration or loop body.
	 @exception ArgumentNullException if iteration is null
	*/
	public final void forRange(int initial, int limit, int increment, boolean allowEqualLimit, ElementConsumer<Integer> iteration)
	{
		if (iteration == null)
		{
			throw new ArgumentNullException("iteration");
		}

		int counter = initial;
		// With allowEqualLimit, 0..3 step 1 visits 0,1,2,3; without it, 0,1,2. A zero or negative
		// increment with a reachable limit loops until an exit becomes active.
		while (allowEqualLimit ? counter <= limit : counter < limit)
		{
			iteration.accept(counter);

			// The exit check comes after the body, so a body that activates the exit still
			// completes its own pass.
			if (this.exitHandler.isActive())
			{
				break;
			}

			counter += increment;
		}
	}

	/** 
	 Runs the iteration over the collection elements.
	 N.B. A collection can be modified inside the loop!
	 
	 @param <T>
	 @param collection The collection which will be processed in the loop.
	 @param iteration The iteration or loop body.
	 @exception ArgumentNullException if collection or iteration is null
	*/
	public final <T> void forEachWhileRunning(Iterable<T> collection, ElementConsumer<T> iteration)
	{
		if (collection == null)
		{
			throw new ArgumentNullException("collection");
		}

		if (iteration == null)
		{
			throw new ArgumentNullException("iteration");
		}

		// Items are copied first, so changes the body makes to the collection do not disturb the
		// walk. Added items are not visited.
		List<Object> snapshot = new LinkedList<Object>();
		for (Object item : collection)
		{
			snapshot.add(item);
		}

		for (Object item : snapshot)
		{
			iteration.accept((T)item);
			if (this.exitHandler.isActive())
			{
				break;
			}
		}
	}

	/** 
	 Runs the iteration repeatedly until the scope exit handler becomes active.
	 
	 @param iteration The iteration or loop body.
	 @exception ArgumentNullException if iteration is null
	*/
	public final void loopUntilStopped(Runnable iteration)
	{
		if (iteration == null)
		{
			throw new ArgumentNullException("iteration");
		}

		// This runs forever unless the body eventually activates the exit handler.
		while (!this.exitHandler.isActive())
		{
			iteration.run();
		}
	}
}
