/*
 * Hands out int keys for objects while holding those objects only weakly, so a key never keeps its
 * object alive. All state is static, and every map access happens under one lock. store registers
 * an object under the next free key, and get resolves a key and drops the entry if its object was
 * collected. Registration also sweeps out dead entries once the map holds more than 100 entries
 * and more than 100 ms have passed since the last sweep.
 */
package com.belvovio.metadata.internal.ms.core.memory;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class WeakHandleRegistry
{
	private static final HashMap<Integer, WeakReference<Object>> handles = new HashMap<Integer, WeakReference<Object>>();
	private static final Object lock = new Object();

	private static int lastId;
	private static BigInteger liveCount = BigInteger.ZERO;
	private static long lastCleanupTime;

	// Cleanup runs only when the map is large and the last cleanup is more than 100 ms ago
	private static boolean needsCleanup()
	{
		return handles.size() > 100 && System.currentTimeMillis() - lastCleanupTime > 100;
	}

	private static void removeDeadEntries()
	{
		ArrayList<Integer> deadKeys = new ArrayList<Integer>();
		for (Map.Entry<Integer, WeakReference<Object>> entry : handles.entrySet())
		{
			if (entry.getValue().get() == null)
			{
				deadKeys.add(entry.getKey());
			}
		}

		for (Integer key : deadKeys)
		{
			handles.remove(key);
		}

		lastCleanupTime = System.currentTimeMillis();
	}

	private static Integer register(WeakReference<Object> weakRef)
	{
		synchronized (lock)
		{
			if (needsCleanup())
			{
				removeDeadEntries();
			}

			Integer result;
			// Skips any key still present in the map, which matters once the counter has wrapped.
			do
			{
				result = nextId();
			}
			while (handles.containsKey(result));

			handles.put(result, weakRef);
			liveCount = liveCount.add(BigInteger.ONE);

			return result;
		}
	}

	private static int nextId()
	{
		// Keys start at 1 and wrap from Integer.MAX_VALUE to 0, so they are never negative and
		// always pass MemoryBlockFactory's key >= 0 check.
		if (lastId == Integer.MAX_VALUE)
		{
			lastId = 0;
		}
		else
		{
			lastId++;
		}

		return lastId;
	}

	public static int store(Object data)
	{
		if (data == null)
		{
			throw new com.belvovio.metadata.internal.common.runtime.ms.System.Holder("data");
		}

		return register(new WeakReference<Object>(data));
	}

	public static Object get(int key)
	{
		synchronized (lock)
		{
			WeakReference<Object> weakRef = handles.get(key);
			if (weakRef == null)
			{
				return null;
			}

			Object result = weakRef.get();
			if (result == null)
			{
				// Dead entries are also removed here, on lookup; null is returned both for unknown
				// keys and for collected objects.
				handles.remove(key);
			}

			return result;
		}
	}
}
