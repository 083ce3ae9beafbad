/*
 * Parses a layered block into one LayerResource. The block has a 12-byte header whose last four
 * bytes give its length, and a 54-byte fixed part with a version, six doubles, a depth and a
 * channel count. Then come per-channel records, per-layer bounds, a 28-byte geometry record, a
 * channel order table and a trailing remainder. load parses up to the channel records and passes
 * the stream, the post-header position and the declared length to readLayerportion, which parses
 * the rest and uses them to size the remainder. Unlike the readers that seek to offset 8, load
 * starts at the current position, so the stream must sit at the block header.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerBounds;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ChannelIndex;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.TextLayerHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class LayerInfoReader implements ImageOpener
{
	/**
	 * Fixed part after the header: a 2-byte version at 0, six 8-byte doubles at 2..49, depth at 50
	 * and channel count at 52. This is why depth and count are read at HEADER_LENGTH - 4 and
	 * HEADER_LENGTH - 2.
	 */
	public static final int HEADER_LENGTH = 54;
	/**
	 * Per-channel prefix: a 16-bit kind followed by a 32-bit id.
	 */
	public static final int ENTRY_LENGTH = 6;
	/**
	 * Per-channel trailer that follows the three strings: 16-bit flags, a 32-bit offset and a
	 * 32-bit size.
	 */
	public static final int LAYER_LENGTH = 10;
	/**
	 * One layer-bounds record: type, compression, four 32-bit edges, a 32-bit data length, a mask
	 * byte at 24 and an invert byte at 25.
	 */
	public static final int CHANNEL_LENGTH = 26;
	/**
	 * Geometry record: 16-bit mode, six 32-bit values (width, height, left, top, right, bottom)
	 * and a 16-bit channel count at 26.
	 */
	public static final int MASK_LENGTH = 28;
	/**
	 * Size of the leading header read by load; the block length sits in its last four bytes.
	 */
	public static final int NAME_LENGTH = 12;
	public static final int TAG_LENGTH = 11;

	@Override
	public boolean canLoad(DataStream stream, int resourceID)
	{
		boolean canLoad = false;
		byte[] temp = new byte[8];
		if (stream.read(temp) == 8)
		{
			int data = BigEndianConverter.readInt32(temp, 0);
			int data2 = BigEndianConverter.readInt32(temp, 4);
			canLoad = (data == 943868237) && (1954108264 == data2);
		}
		return canLoad;
	}

	@Override
	public ResourceBlock load(DataStream stream, int resourceID)
	{
		byte[] header = StreamStringHelper.readBytes(stream, NAME_LENGTH);
		int skipData = BigEndianConverter.readInt32(header, 8);
		// start is taken after the 12-byte header, so the declared length is counted from here,
		// not from the signature.
		long start = stream.getPosition();
		header = StreamStringHelper.readBytes(stream, HEADER_LENGTH);

		LayerResource resource = new LayerResource();
		resource.setVersion(BigEndianConverter.readInt16(header, 0));
		double[] matrix = new double[6];
		for (int i = 0; i < 6; i++)
		{
			matrix[i] = BigEndianConverter.readDouble(header, 2 + i * 8);
		}
		resource.setMatrix(matrix);

		short depth = BigEndianConverter.readInt16(header, HEADER_LENGTH - 4);
		resource.setDepth(depth);

		short channels = BigEndianConverter.readInt16(header, HEADER_LENGTH - 2);
		// The array is sized straight from the 16-bit count, so a negative count throws
		// NegativeArraySizeException.
		TextLayerHeader[] channelHeaders = new TextLayerHeader[channels];
		for (int i = 0; i < channels; i++)
		{
			byte[] temp = StreamStringHelper.readBytes(stream, ENTRY_LENGTH);
			TextLayerHeader textLayerHeader = new TextLayerHeader();
			textLayerHeader.setKind(BigEndianConverter.readInt16(temp, 0));
			textLayerHeader.setId(BigEndianConverter.readInt32(temp, 2));

			// The three strings have variable length, so where the 10-byte trailer starts depends
			// on all three having been read in this order.
			String name = StreamStringHelper.readAlignedPascalString(stream);
			textLayerHeader.setName(name);

			String label = StreamStringHelper.readAlignedPascalString(stream);
			textLayerHeader.setLabel(label);

			String description = StreamStringHelper.readAlignedPascalString(stream);
			textLayerHeader.setDescription(description);

			byte[] tag = StreamStringHelper.readBytes(stream, LAYER_LENGTH);
			textLayerHeader.setFlags(BigEndianConverter.readInt16(tag, 0));
			textLayerHeader.setOffset(BigEndianConverter.readInt32(tag, 2));
			textLayerHeader.setSize(BigEndianConverter.readInt32(tag, 6));
			channelHeaders[i] = textLayerHeader;
		}
		resource.setChannels(channelHeaders);

		// The stream now sits just past the last channel record, and readLayerportion continues
		// from there.
		return readLayerportion(resource, stream, start, skipData);
	}

	/**
	 * Parses the rest of the block in stream order and fills the same resource it was given; start
	 * and length only bound the final remainder.
	 */
	private static ResourceBlock readLayerportion(LayerResource resource, DataStream stream, long start, int length)
	{
		byte[] data = StreamStringHelper.readBytes(stream, 2);

		int layers = BigEndianConverter.readInt16(data, 0);
		LayerBounds[] layerBounds = new LayerBounds[layers];

		for (int i = 0; i < layers; i++)
		{
			data = StreamStringHelper.readBytes(stream, CHANNEL_LENGTH);

			LayerBounds layerBound = new LayerBounds();
			// The type is read as unsigned 16-bit and then cast to short, so values above 32767
			// wrap, e.g. 65535 becomes -1.
			layerBound.setType((short)BigEndianConverter.readUInt16(data, 0));
			layerBound.setCompression(BigEndianConverter.readInt16(data, 2));
			layerBound.setTop(BigEndianConverter.readInt32(data, 4));
			layerBound.setLeft(BigEndianConverter.readInt32(data, 8));

			layerBound.setBottom(BigEndianConverter.readInt32(data, 12));
			layerBound.setRight(BigEndianConverter.readInt32(data, 16));
			layerBound.setDataLength(BigEndianConverter.readInt32(data, 20));
			layerBound.setHasMask((data[24] & 0xFF) > 0);
			// data.length - 1 is index 25 of the 26-byte record; any nonzero byte there, as at
			// index 24, counts as true.
			layerBound.setInvert((data[data.length - 1] & 0xFF) > 0);
			layerBounds[i] = layerBound;
		}
		resource.setLayers(layerBounds);

		data = StreamStringHelper.readBytes(stream, MASK_LENGTH);
		resource.setMode(BigEndianConverter.readInt16(data, 0));
		resource.setWidth(BigEndianConverter.readInt32(data, 2));

		resource.setHeight(BigEndianConverter.readInt32(data, 6));
		resource.setLeft(BigEndianConverter.readInt32(data, 10));
		resource.setTop(BigEndianConverter.readInt32(data, 14));

		resource.setRight(BigEndianConverter.readInt32(data, 18));
		resource.setBottom(BigEndianConverter.readInt32(data, 22));

		short channels = BigEndianConverter.readInt16(data, 26);
		// Four bytes between the geometry record and the order table are read and discarded.
		StreamStringHelper.readBytes(stream, 4);
		// Each order entry spans four bytes and only its first two are used; e.g. 3 channels read
		// 12 bytes, with indexes at offsets 0, 4 and 8.
		data = StreamStringHelper.readBytes(stream, 4L * channels);
		ChannelIndex[] orders = new ChannelIndex[channels];
		for (int i = 0; i < channels; i++)
		{
			ChannelIndex order = new ChannelIndex();
			// Masking with 0xFFFF turns the signed 16-bit value into its unsigned char form, e.g.
			// -1 becomes 65535.
			order.setChannelIndex((char)(BigEndianConverter.readInt16(data, i * 4) & 0xFFFF));
			orders[i] = order;
		}
		resource.setChannelOrders(orders);

		// the rest of the block, up to the declared length
		int skipData = (int)(start + length - stream.getPosition());
		// Example: start 12, length 200 and position 150 give 62 remaining bytes, which are all
		// read here.
		data = StreamStringHelper.readBytes(stream, skipData);

		resource.setXResolution(BigEndianConverter.readInt16(data, 0));
		// These four values each take one unsigned byte, 0..255, from the remainder, and the whole
		// remainder is also kept as image data.
		resource.setYResolution((short)(data[25] & 0xFF));
		resource.setXOrigin((short)(data[27] & 0xFF));
		resource.setYOrigin((short)(data[29] & 0xFF));
		resource.setMaskDepth((short)(data[31] & 0xFF));
		resource.setImageData(data);

		return resource;
	}
}
