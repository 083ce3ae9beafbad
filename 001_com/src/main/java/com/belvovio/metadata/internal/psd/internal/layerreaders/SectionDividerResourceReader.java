/*
 * Decodes a section-divider resource into an LsctResource whose optional fields depend on the
 * declared body length. canLoad matches the eight-byte header against a signature constant and
 * this reader's key. load reads the whole body into a buffer and then picks the fields out of it.
 */
package com.belvovio.metadata.internal.psd.internal.layerreaders;

import com.belvovio.metadata.internal.core.imaging.psd.StreamContainer;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.layerresources.LsctResource;
import com.belvovio.metadata.internal.core.imaging.psd.internal.conversion.BigEndianBitConverter;

/**
 * Reads the "lsct" (section divider) layer resource (signature "8BIM").
 */
public class SectionDividerResourceReader implements com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.ILayerResourceLoader {
	@Override
	public final boolean canLoad(StreamContainer reader, int length) {
		boolean result = false;

		byte[] bytes = new byte[8];
		if (reader.read(bytes) == 8) {
			int i = BigEndianBitConverter.toInt32(bytes, 0);
			int i2 = BigEndianBitConverter.toInt32(bytes, 4);
			result = i == 943868237 && 1819501428 == i2;
		}

		return result;
	}

	@Override
	public final com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.LayerResource load(StreamContainer reader, int expectedLength) {
		reader.seek(8, 0);
		int value = BigEndianBitConverter.toInt32(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 4), 0);
		byte[] buf = com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, value);

		LsctResource res = new LsctResource();
		// The section type always comes from the first four body bytes.
		res.setSectionType(BigEndianBitConverter.toInt32(buf, 0));
		// A body of 12 bytes or more also carries a signature word at bytes 4 to 7, which must
		// equal the signature constant or PsdImageException is thrown, and an unsigned blend-mode
		// key at bytes 8 to 11.
		if (value >= 8 + 4) {
			if (BigEndianBitConverter.toInt32(buf, 4) != 943868237) {
				throw new com.belvovio.metadata.internal.core.imaging.psd.coreexceptions.imageformats.PsdImageException(
						"Invalid section divider signature.");
			}
			byte[] bytes = new byte[4];
			res.setBlendModeKey(BigEndianBitConverter.toUInt32(buf, 8));
			// Only bodies of 16 bytes or more carry the sub-type at bytes 12 to 15; a 12-byte body
			// leaves it unset.
			if (value >= 8 + 8) {
				res.setSubType(BigEndianBitConverter.toInt32(buf, 12));
			}
		}

		return res;
	}
}
