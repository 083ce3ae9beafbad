/*
 * Loads a layer-effects resource made of a versioned descriptor into an Lfx2Resource. canLoad
 * matches the eight-byte header against a signature constant and this reader's key. load checks
 * two version fields, then parses the descriptor either straight from the reader or from an
 * in-memory copy of the rest of the block. In both cases it ends by seeking to the end computed
 * from the declared length.
 */
package com.belvovio.metadata.internal.psd.internal.layerreaders;

import com.belvovio.metadata.internal.core.imaging.psd.StreamContainer;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.layerresources.ClassId;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.layerresources.DescriptorStructure;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.layerresources.Lfx2Resource;
import com.belvovio.metadata.internal.core.imaging.psd.internal.conversion.BigEndianBitConverter;
import com.belvovio.metadata.internal.core.imaging.psd.internal.structures.StructureCollection;
import com.belvovio.metadata.internal.core.imaging.psd.internal.structures.StructureCollectionFactory;
import com.belvovio.metadata.internal.core.imaging.psd.system.collections.Generic.List;

/**
 * Reads the "lfx2" layer resource (signature "8BIM").
 */
public class Lfx2EffectsResourceReader implements com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.ILayerResourceLoader {
	// When set, the descriptor is read straight from the source stream; otherwise it is first copied into memory.
	private boolean useInlineStream;

	final boolean getUseInlineStream() {
		return this.useInlineStream;
	}

	public final void setUseInlineStream(boolean value) {

		useInlineStream = value;
	}

	/**
	 * Inline reading is the default, so the in-memory copy path runs only after
	 * setUseInlineStream(false).
	 */
	public Lfx2EffectsResourceReader() {
		this.setUseInlineStream(true);
	}

	@Override
	public final boolean canLoad(StreamContainer reader, int length) {
		boolean result = false;

		byte[] bytes = new byte[8];
		if (reader.read(bytes) == 8) {
			int i = BigEndianBitConverter.toInt32(bytes, 0);
			int i2 = BigEndianBitConverter.toInt32(bytes, 4);
			result = i == 943868237 && 1818654770 == i2;
		}

		return result;
	}

	@Override
	public final com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.LayerResource load(StreamContainer reader, int expectedLength) {
		reader.seek(8, 0);
		int value = BigEndianBitConverter.toInt32(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 4), 0);
		// The length counts bytes after itself, so with the length read at offset 8 the end is 12
		// + value; a value of 200 gives 212.
		final long end = reader.getPosition() + value;
		reader.seek(12, 0);
		// The effects version must be 0 and the descriptor version 16. Any other value throws
		// PsdImageException before any parsing starts.
		if (BigEndianBitConverter.toInt32(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 4), 0) != 0) {
			throw new com.belvovio.metadata.internal.core.imaging.psd.coreexceptions.imageformats.PsdImageException(
					"Wrong effects version specified for lfx2 resource");
		}
		if (BigEndianBitConverter.toInt32(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 4), 0) != 16) {
			throw new com.belvovio.metadata.internal.core.imaging.psd.coreexceptions.imageformats.PsdImageException(
					"Wrong descriptor version specified for lfx2 resource");
		}

		Lfx2Resource res = new Lfx2Resource();

		String name = null;
		ClassId descriptorClassId = null;

		if (this.getUseInlineStream()) {
			{
				// One-element arrays act as out parameters for readDescriptorInto. The name and
				// class id are captured but not stored; only res is returned.
				String[] tempOut_name = {name};
				ClassId[] tempOut_descriptorClassId = {descriptorClassId};
				Lfx2Resource[] tempOut_res = {res};
				readDescriptorInto(reader, tempOut_name, tempOut_descriptorClassId, tempOut_res);
				name = tempOut_name[0];
				descriptorClassId = tempOut_descriptorClassId[0];
				res = tempOut_res[0];
			}
		} else {
			// After the two version words the reader is at 20, so a value of 200 copies 212 - 20 =
			// 192 bytes into memory.
			byte[] bytes = com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, end - reader.getPosition());
			com.belvovio.metadata.internal.core.imaging.psd.system.io.MemoryStream src = new com.belvovio.metadata.internal.core.imaging.psd.system.io.MemoryStream(bytes);
			try {
				StreamContainer memReader = new StreamContainer(src, true);
				// The nested finally blocks release memReader and then src even when descriptor
				// parsing throws.
				try {
					String[] tempOut_name2 = {name};
					ClassId[] tempOut_descriptorClassId2 = {descriptorClassId};
					Lfx2Resource[] tempOut_res2 = {res};
					readDescriptorInto(memReader, tempOut_name2, tempOut_descriptorClassId2, tempOut_res2);
					name = tempOut_name2[0];
					descriptorClassId = tempOut_descriptorClassId2[0];
					res = tempOut_res2[0];
				} finally {
					if (memReader != null) {
						memReader.dispose();
					}
				}

			} finally {
				if (src != null) {
					src.dispose();
				}
			}
		}
		// The reader ends exactly at the block end however many bytes the descriptor parse
		// consumed, which also covers the inline path.
		reader.seek(end, 0);
		return res;
	}

	/**
	 * Reads a Unicode name, a class id and a 32-bit item count, then that many DescriptorStructure
	 * entries from the reader's underlying stream. The entries are gathered into a
	 * StructureCollection on dst[0]. A count of zero or less gives an empty collection.
	 */
	private static void readDescriptorInto(StreamContainer reader, String[] name, ClassId[] className, Lfx2Resource[] dst) {
		name[0] = com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readUnicodeString(reader);
		className[0] = new ClassId(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readClassId(reader));

		int count = BigEndianBitConverter.toInt32(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 4), 0);

		List items = new List<>(0);
		for (int i = 0; i < count; i++) {
			items.addItem(DescriptorStructure.read(reader.getStream()));
		}
		StructureCollection map = StructureCollectionFactory.create(items);

		dst[0].setStructures(map);
	}
}
