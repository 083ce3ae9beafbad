/*
 * Maps keys to values held only through WeakReference, so a cached value can be garbage collected
 * while its key stays in the LockedDictionary. The key remains until purgeDeadEntries or remove
 * drops it. get returns null both for a missing key and for a collected value. count skips
 * collected entries, and values also skips DisposableBase objects that are already disposed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class WeakCache<TKey, TValue> {
    private final LockedDictionary<TKey, WeakReference<TValue>> cache = new LockedDictionary<TKey, WeakReference<TValue>>();

    public final int count()
    {
        // Only references whose target is still reachable are counted, so the result can be lower
        // than the number of stored keys and can drop between calls.
        int counter = 0;
        for (final WeakReference<TValue> value : cache.values())
        {
            if (value.get() != null)
            {
                counter++;
            }
        }

        return counter;
    }

    public final Iterable<TValue> values()
    {
        return new WeakValueIterable<TValue>(cache.values());
    }

    public final void clear()
    {
        cache.clear();
    }

    public final void add(final TKey key, final TValue value)
    {
        // A null target could not be told apart from a collected one, since get returns null for
        // both.
        if (value == null) {
            throw new ArgumentNullException();
        }
        // set replaces any entry under the same key, so adding twice keeps only the newer value.
        cache.set(key, new WeakReference<TValue>(value));
    }

    public final boolean remove(final TKey key)
    {
        return cache.remove(key);
    }

    public final TValue get(final TKey key)
    {
        final WeakReference<TValue> value;
        
        if ((value = cache.find(key)) != null)
        {
            return value.get();
        }

        return null;
    }

    final void purgeDeadEntries() {
        // Dead keys are gathered first and removed in a second loop, so the HashMap is not changed
        // while its entry iterator is running.
        final List<TKey> list = new ArrayList<TKey>(cache.count());
        
        for (final Map.Entry<TKey, WeakReference<TValue>> entry : cache)
        {
            if (entry.getValue().get() == null)
            {
                list.add(entry.getKey());
            }
        }

        for (final TKey key : list) {
            cache.remove(key);
        }
    } 

    private static class WeakValueIterable<TValue> implements Iterable<TValue> {
    	 
		private final Collection<WeakReference<TValue>> items;

    	WeakValueIterable(Collection<WeakReference<TValue>> items) {
			this.items = items;
		}

		@Override
		public Iterator<TValue> iterator() {
			return new Iterator<TValue>() {

				int index = -1;
                // The values are copied to an array when the iterator is made, so later changes to
                // the cache do not disturb an iteration in progress.
                WeakReference<TValue>[] snapshot = items.toArray(new WeakReference[0]);
                
                TValue current = null;
                
				// Advances to the next live value, skipping collected and disposed ones.
				@Override
				public boolean hasNext() {
	                // Each call moves past the value found by the previous call, so call hasNext
	                // exactly once before each next.
	                if (snapshot == null) {
	                     return false;
	                }
	                index++;
	                while (index < snapshot.length) {
	                	TValue item = snapshot[index].get();
	                    if (item != null && (!(item instanceof DisposableBase) || !((DisposableBase)item).getDisposed())) {
	                        current = item;
	                        return true;
	                    }
	                    index++;
	                }
	                current = null;
	                // Dropping the snapshot makes every later hasNext return false at once.
	                snapshot = null;
	                return false;
				}

				@Override
				public TValue next() {
					// next throws when the last hasNext found no live value.
					if (current == null)
						throw new NoSuchElementException();
					
					return current;
				}

				@Override
				public void remove() {
					throw new UnsupportedOperationException();
				}
			};
		}
    }
}
