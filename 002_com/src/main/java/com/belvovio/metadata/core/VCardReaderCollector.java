/*
 * Groups values by key and replays them as typed arrays. Values go in through add, addKeepBest or
 * addRange, and forEachEntry then hands each key, with its values as a V[] of valueType, to an
 * Action. VCardCard uses it to gather records by type name before rebuilding a card.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.IAsyncResult;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.AsyncOperation;
import com.belvovio.metadata.internal.c.a.ms.e.j;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.k;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.core.g.f.AsyncRunner;
import com.belvovio.metadata.internal.c.a.ms.core.g.f.AsyncAction;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import java.lang.reflect.Array;
import java.util.Iterator;

class VCardReaderCollector<K, V>
{
	private final Class<K> keyType;
	private final Class<V> valueType;
	private final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<K, l<V>> entries;

	public VCardReaderCollector(Class<K> keyType, Class<V> valueType)
	{
		this.entries = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<>();
		this.keyType = keyType;
		this.valueType = valueType;
	}

	public final void add(final K key, final V value)
	{
		// The lookup fills listRef[0]; a missing key gets a new holder registered before the value
		// is appended.
		l<V>[] listRef = new l[1];
		boolean missing = !entries.tryGetValue(key, listRef);
		l<V> list = listRef[0];
		if (missing)
		{
			list = new l<>();
			entries.addItem(key, list);
		}

		list.addItem(value);
	}

	public final void addKeepBest(final K key, final V value, Comparator comparator)
	{
		l<V>[] listRef = new l[1];
		boolean missing = !entries.tryGetValue(key, listRef);
		l<V> list = listRef[0];
		if (missing)
		{
			list = new l<>();
			entries.addItem(key, list);
			list.addItem(value);
		}
		else
		{
			// Holds at most one value per key. The kept value is replaced only when the
			// comparator, given the kept value first and the new one second, returns a negative
			// number; zero keeps the earlier one.
			if (comparator.invoke(list.get_Item(0), value) < 0)
			{
				list.removeAt(0);
				list.addItem(value);
			}
		}
	}

	public final void addRange(final K key, V[] value)
	{
		l<V>[] listRef = new l[1];
		boolean missing = !entries.tryGetValue(key, listRef);
		l<V> list = listRef[0];
		if (missing)
		{
			list = new l<>();
			entries.addItem(key, list);
		}

		list.e(j.s(value));
	}

	public final void clear()
	{
		entries.clear();
	}

	public final void forEachEntry(Action<K, V[]> action)
	{
		Iterator iterator = entries.hEI();
		try
		{
			while (iterator.hasNext())
			{
				k entry = (k) iterator.next();
				// A generic V[] cannot be created under erasure, so the zero-length array from
				// Array.newInstance supplies valueType as the component type of the array passed
				// on.
				V[] value = (V[]) ((l) entry.getValue()).toArray((Object[]) Array.newInstance(valueType, 0));
				action.invoke((K) entry.getKey(), value);
			}
		}
		finally
		{
			// Runs even if the action throws partway through.
			if (c.n(iterator, R.class))
			{
				((R) iterator).dispose();
			}
		}
	}

	public abstract static class Action<T1, T2> extends AsyncOperation
	{
		public abstract void invoke(T1 obj1, T2 obj2);

		public final IAsyncResult beginInvoke(final T1 arg1, final T2 arg2, com.belvovio.metadata.internal.c.a.ms.e.AsyncCallback callback, Object object)
		{
			return AsyncRunner.run(new AsyncAction(this, callback, object)
			{
				@Override
				public void beginInvoke()
				{
					Action.this.invoke(arg1, arg2);
				}
			});
		}

		public final void endInvoke(IAsyncResult result)
		{
			AsyncRunner.run(this, result);
		}
	}

	/**
	 * An inner class, unlike Action, so instances come from a collector, as in collector.new
	 * Comparator().
	 */
	public abstract class Comparator extends AsyncOperation
	{
		public abstract int invoke(V v1, V v2);

		public final IAsyncResult beginInvoke(final V arg1, final V arg2, com.belvovio.metadata.internal.c.a.ms.e.AsyncCallback callback, Object object)
		{
			return AsyncRunner.run(new AsyncAction(this, callback, object)
					   {
						   @Override
						   public void beginInvoke()
						   {
							   Comparator.this.pushResult(Comparator.this.invoke(arg1, arg2));
						   }
					   }
			);
		}

		public final int endInvoke(IAsyncResult result)
		{
			AsyncRunner.run(this, result);
			// Reads the value that beginInvoke stored through pushResult.
			return c.p(peekResult(), int.class).intValue();
		}
	}
}
