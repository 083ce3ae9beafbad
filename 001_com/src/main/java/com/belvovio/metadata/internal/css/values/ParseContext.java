/*
 * Bundles a size, 19 unless given, with a working DataBuffer, either supplied by the caller or
 * newly created, and a fresh pending buffer.
 */
package com.belvovio.metadata.internal.css.values;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.containers.DataBuffer;

class ParseContext
{
	int size = 19;
	DataBuffer buffer;
	DataBuffer pending = new DataBuffer();

	public ParseContext(int size, DataBuffer cache)
	{
		this.size = size;
		buffer = cache;
	}

	public ParseContext()
	{
		buffer = new DataBuffer();
	}

}
