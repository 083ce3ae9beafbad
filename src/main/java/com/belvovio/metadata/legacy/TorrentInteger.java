package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;

/**
 * A bencoded integer ("i42e").
 */
final class TorrentInteger extends TorrentValue
{
	private final long value;

	TorrentInteger(long value)
	{
		this.value = value;
	}

	final long getValue()
	{
		return value;
	}

	@Override
	void writeTo(p stream)
	{
		writeAscii(stream, "i" + value + "e");
	}
}
