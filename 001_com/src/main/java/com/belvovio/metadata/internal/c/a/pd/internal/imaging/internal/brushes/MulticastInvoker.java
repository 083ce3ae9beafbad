/*
 * Forwards one change event to every listener in the owning delegate's invocation list, in list
 * order, reading the list anew at each call; an exception from one listener stops the remaining
 * ones.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;

class MulticastInvoker extends ChangeListener
{
	final MulticastDelegate owner;

	MulticastInvoker(MulticastDelegate multicastDelegate)
	{
		this.owner = multicastDelegate;
	}

	@Override
	public void invoke(Object sender, ChangeEventArgs args)
	{
		for (Object item : this.owner.invocationList)
		{
			ChangeListener delegate = (ChangeListener) item;
			delegate.invoke(sender, args);
		}
	}

}
