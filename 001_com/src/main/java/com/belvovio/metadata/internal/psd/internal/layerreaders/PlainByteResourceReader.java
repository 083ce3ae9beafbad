/*
 * Recognises a layer resource block by its signature and tag, and wraps its length-prefixed
 * payload, unparsed, in a PlainByteResource. canLoad consumes eight bytes from the current
 * position and load seeks to absolute offset 8, so the two can be called one after the other on
 * the same stream.
 */
package com.belvovio.metadata.internal.psd.internal.layerreaders;

import com.belvovio.metadata.internal.imaging.formats.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.LayerResourceLoader;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.TaggedBlock;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.layerresources.PlainByteResource;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.bytes.ArrayWriter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.io.StreamUtils;

public class PlainByteResourceReader implements LayerResourceLoader {
	/**
	   Checks if the data is of this layer resource
	   @return True if data is of this layer resource
	*/

	@Override
	public final boolean canLoad(ByteStream stream, int length)
	{
		boolean result = false;
		byte[] buffer = new byte[8];
		if (stream.read(buffer) == 8)
		{
			int signature = ArrayWriter.toInt32(buffer, 0);
			int tag = ArrayWriter.toInt32(buffer, 4);
			result = (signature == 0x3842494D && 0x66787270 == tag);
		}
		return result;
	}

	/**
       Reads data related to this layer resource
       @return Layer resource
	*/

	@Override
	public final TaggedBlock load(ByteStream stream, int length)
	{
		stream.seek(8, 0);

		// The length field occupies offsets 8 to 11. A value of 16 makes the next read return
		// bytes 12 to 27.
		int pLLength = ArrayWriter.toInt32(StreamUtils.readBytes(stream, 4), 0);

		byte[] data = StreamUtils.readBytes(stream, pLLength);

		// create layer resource
		return new PlainByteResource(data);
	}
}
