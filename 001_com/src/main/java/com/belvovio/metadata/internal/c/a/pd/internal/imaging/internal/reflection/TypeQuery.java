/*
 * Runs resolveType asynchronously through AsyncRunner and returns its outcome through the result
 * slot inherited from AsyncTask. beginResolveType passes the callback and state to an AsyncAction.
 * endResolveType takes the AsyncResult that beginResolveType returned, waits on it and reads the
 * value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeKey;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncTask;

public abstract class TypeQuery extends AsyncTask
{
	public abstract RuntimeType resolveType(final Object context, final TypeKey typeKey);

	public final AsyncResult beginResolveType(final Object context, final TypeKey typeKey, final AsyncCallback2 callback, final Object asyncState)
	{
		return AsyncRunner.run(new AsyncAction(this, callback, asyncState)
		{
			@Override
			public void run()
			{
				// The resolved type is stored on this query with pushResult for endResolveType to
				// read.
				TypeQuery.this.pushResult(TypeQuery.this.resolveType(context, typeKey));
			}
		});
	}

	public final RuntimeType endResolveType(AsyncResult asyncResult)
	{
		AsyncRunner.await(this, asyncResult);
		// A plain cast, so a null result comes back as null.
		return (RuntimeType) peekResult();
	}
}
