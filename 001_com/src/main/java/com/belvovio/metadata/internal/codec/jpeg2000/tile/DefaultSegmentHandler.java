/*
 * Accepts every record and stream unconditionally and hands processing to the inherited
 * handleSegment with the same stream, record and tiles.
 */
package com.belvovio.metadata.internal.codec.jpeg2000.tile;

public class DefaultSegmentHandler extends SegmentHandler
{
	public DefaultSegmentHandler(int type)
	{
		super(type);
	}

	@Override
	public boolean accepts(EmfRecord reader, StreamReader2 stream)
	{
		return true;
	}

	@Override
	public boolean process(StreamReader2 stream, EmfRecord reader, Tile[] tiles)
	{
		return handleSegment(stream, reader, tiles);
	}
}
