/*
 * Wraps a HashMap behind a ReaderWriterLock. Lookups take the read lock and changes take the write
 * lock, so several readers can proceed together while writers run alone. count, values and
 * iterator touch the map without the lock, and values and iterator return live views of the map.
 * WeakCache builds on set, find, remove, count, values and iteration.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.ReaderWriterLock;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LockedDictionary<TKey, TValue> implements Iterable<Map.Entry<TKey, TValue>> {
    private final HashMap<TKey, TValue> dictionary = new HashMap<TKey, TValue>();
	private final ReaderWriterLock lock = new ReaderWriterLock();

	public final int count()
    {
        return dictionary.size();
    }

    public final Collection<TValue> values() {
        return dictionary.values();
    }

    public final TValue get(final TKey key) {
    	lock.enterRead();
    	try {
    		return dictionary.get(key);
    	}
    	finally {
    		lock.exitRead();
    	} 
    }

    public final void put(final TKey key, final TValue value) {
    	lock.enterWrite();
    	try {
    		dictionary.put(key, value);
    	}
    	finally {
    		lock.exitWrite();
    	}
    }

    public final void clear() {
    	lock.enterWrite();
    	try {
    		dictionary.clear();
		}
		finally {
			lock.exitWrite();
		}
    }

    public final boolean containsKey(final TKey key) {
    	lock.enterRead();
    	try {
    		return dictionary.containsKey(key);
    	}
    	finally {
    		lock.exitRead();
    	}
    }

    public final void set(final TKey key, final TValue value) {
    	lock.enterWrite();
    	try {
    		dictionary.put(key, value);
    	}
    	finally {
    		lock.exitWrite();
    	}
    }
    
    /**
     * Success is judged by the removed value, so a key that mapped to null also gives false.
     */
    public final boolean remove(final TKey key) {
    	lock.enterWrite();
    	try {
    		return dictionary.remove(key) != null;
		}
		finally {
			lock.exitWrite();
		}
    }

    /**
     * Same lookup as get but not final, so a subclass may override it. A missing key and a null
     * value both give null.
     */
    public TValue find(final TKey key) {
    	lock.enterRead();
    	try {
    		return dictionary.get(key);
    	}
    	finally {
    		lock.exitRead();
    	}
    }

    /**
     * Stores through set, replacing any existing value. It returns false only if set throws
     * ArgumentException.
     */
    public final boolean tryAdd(final TKey key, final TValue value) {
        try {
            set(key, value);
            return true;
        }
        catch (ArgumentException argEx) {
            return false;
        }
    }
    
    @Override
    public Iterator<Map.Entry<TKey, TValue>> iterator() {
    	return dictionary.entrySet().iterator();
    }
}
