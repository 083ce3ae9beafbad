/*
 * Keeps TLS session ids per host in a static map keyed by the string form of each id, so one cache
 * is shared by the whole process. Each public method holds the static lock. findSession takes no
 * lock of its own and is called only from inside one. storeSession adds or refreshes an entry, and
 * loadSession returns the id of a valid session for a host. resumeSession and updateSession pass
 * context between a SessionRecord and its cached session.
 */
package com.belvovio.metadata.internal.c.a.b.internal.tls;

import com.belvovio.metadata.internal.array.ByteConverter;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.c.a.b.internal.collections.IntMap;

import java.util.Iterator;

public class SessionCache
{
	static IntMap sessions = new IntMap();
	static final Object lock;

	public static void storeSession(String host, byte[] id)
	{
		synchronized (lock)
		{
			String sidValue = ByteConverter.bytesToString(id);
			CachedSession session = (CachedSession)sessions.get(sidValue);
			if (session == null)
			{
				sessions.put(sidValue, new CachedSession(host, id));
			}
			else if (StringUtils.areEqual(session.getHostName(), host))
			{
				session.keepAlive();
			}
			else
			{
				session.dispose();
				sessions.remove(sidValue);
				sessions.put(sidValue, new CachedSession(host, id));
			}
		}
	}

	public static byte[] loadSession(String host)
	{
		synchronized (lock)
		{
			Iterator itr = sessions.values().iterator();
			// Returns the first valid match in the map's iteration order; invalid sessions for the
			// host are left in place.
			while (itr.hasNext())
			{
				CachedSession session = (CachedSession)itr.next();
				if (StringUtils.areEqual(session.getHostName(), host) && session.isValid())
				{
					session.keepAlive();
					return session.getId();
				}
			}
		}

		return null;
	}

	private static CachedSession findSession(SessionRecord record, boolean expected)
	{
		if (record == null)
		{
			return null;
		}

		byte[] id = record.getSessionId();
		if (id == null || id.length == 0)
		{
			return null;
		}

		String sidValue = ByteConverter.bytesToString(id);
		CachedSession session = (CachedSession)sessions.get(sidValue);
		if (session == null)
		{
			return null;
		}

		// A session is returned only for the record's target host, so an id reused across hosts is
		// not matched.
		if (!StringUtils.areEqual(record.getSettings().getTargetHost(), session.getHostName()))
		{
			return null;
		}

		// Only updateSession passes true, so only it evicts an invalid session; resumeSession uses
		// the session even when isValid is false.
		if (expected && !session.isValid())
		{
			session.dispose();
			sessions.remove(sidValue);
			return null;
		}

		return session;
	}

	public static boolean resumeSession(SessionRecord record)
	{
		synchronized (lock)
		{
			CachedSession session = findSession(record, false);
			if (session == null)
			{
				return false;
			}

			session.storeContext(record);
			session.keepAlive();
			return true;
		}
	}

	public static boolean updateSession(SessionRecord record)
	{
		synchronized (lock)
		{
			CachedSession session = findSession(record, true);
			if (session == null)
			{
				return false;
			}

			session.restoreContext(record);
			session.keepAlive();
			return true;
		}
	}

	static
	{
		lock = new Object();
	}
}
