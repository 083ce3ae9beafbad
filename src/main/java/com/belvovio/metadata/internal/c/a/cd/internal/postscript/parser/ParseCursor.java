/*
 * Walks an index over a ByteReader, starting at -1. moveNext advances only while a further byte
 * exists, so a length of 3 yields positions 0, 1 and 2 and then false, and a length of 0 yields
 * none.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.postscript.parser;

import com.belvovio.metadata.internal.core.ps.runtime.internal.source.ByteReader;

public class ParseCursor
{
	public ParseCursor(ByteReader stream)
	{
		this.stream = stream;
		position = -1;
	}
	protected ByteReader stream;
	protected int position;
	public final boolean moveNext()
	{
		if (position < stream.getLength() - 1)
		{
			position += 1;
			return true;
		}
		return false;
	}
	public final int getPosition()
	{
		return position;
	}
	public final long getLength()
	{
		return stream.getLength();
	}
	public final ByteReader getStream()
	{
		return stream;
	}
}
