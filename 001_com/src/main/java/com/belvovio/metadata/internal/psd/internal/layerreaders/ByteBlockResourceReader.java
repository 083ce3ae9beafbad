/*
 * Recognises a layer resource block by its leading signature and tag, and returns its
 * length-prefixed payload unparsed as a ByteBlockResource. canLoad consumes eight bytes from the
 * current position, while load seeks to absolute offset 8 itself, so load does not depend on where
 * canLoad left the stream.
 */
package com.belvovio.metadata.internal.psd.internal.layerreaders;

import com.belvovio.metadata.internal.imaging.formats.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.LayerResourceLoader;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.TaggedBlock;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.layerresources.ByteBlockResource;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.bytes.ArrayWriter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.io.StreamUtils;

public class ByteBlockResourceReader implements LayerResourceLoader {
	@Override
	public final boolean canLoad(ByteStream byteStream, int i) {
		boolean result = false;
		byte[] buffer = new byte[8];
		// A stream with fewer than eight bytes left yields false instead of failing.
		if (byteStream.read(buffer) == 8) {
			int signature = ArrayWriter.toInt32(buffer, 0);
			int tag = ArrayWriter.toInt32(buffer, 4);
			result = (signature == 0x3842494D && 0x65787041 == tag);
		}
		return result;
	}
	@Override
	public final TaggedBlock load(ByteStream byteStream, int i) {
		byteStream.seek(8, 0);

		// length of the structure
		int length = ArrayWriter.toInt32(StreamUtils.readBytes(byteStream, 4), 0);
		// The length read just before sets how many bytes are copied; a length of 20 copies stream
		// offsets 12 to 31.
		byte[] data = StreamUtils.readBytes(byteStream, length);
					// create layer resource
		return new ByteBlockResource(data);
	}
}
