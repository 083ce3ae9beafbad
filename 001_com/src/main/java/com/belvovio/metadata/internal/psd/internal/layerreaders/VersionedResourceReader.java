/*
 * Loads an LMsk layer resource by handing its length-prefixed body to LmskResource.fromBytes.
 * canLoad matches the eight-byte header against a signature constant and this reader's key,
 * returning false on a short read.
 */
package com.belvovio.metadata.internal.psd.internal.layerreaders;

import com.belvovio.metadata.internal.core.imaging.psd.StreamContainer;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.layerresources.LmskResource;
import com.belvovio.metadata.internal.core.imaging.psd.internal.conversion.BigEndianBitConverter;

/**
 * Reads the "LMsk" layer resource (signature "8BIM").
 */
public class VersionedResourceReader  implements com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.ILayerResourceLoader {
	@Override
	public final boolean canLoad(StreamContainer reader, int length) {

		boolean result = false;

		byte[] bytes = new byte[8];
		if (reader.read(bytes) == 8) {
			int i = BigEndianBitConverter.toInt32(bytes, 0);
			int i2 = BigEndianBitConverter.toInt32(bytes, 4);
			result = i == 943868237 && 1280144235 == i2;
		}

		return result;
	}

	@Override
	public final com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.LayerResource load(StreamContainer reader, int expectedLength) {
		reader.seek(8, 0);
		// When expectedLength is 2, four extra bytes sit before the length field and are skipped,
		// so the length is read at offset 12 instead of 8.
		if (expectedLength == 2) {
			com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 4);
		}

		// The length is read first and the body then follows it; a length of 30 read at offset 8
		// passes bytes 12 to 41 to fromBytes.
		return LmskResource.fromBytes(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, BigEndianBitConverter.toInt32(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 4), 0)));
	}
}
