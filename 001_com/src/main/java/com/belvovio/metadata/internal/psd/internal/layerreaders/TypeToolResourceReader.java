/*
 * Parses a layer resource block holding a list of layer entries into a TypeToolResource; each
 * entry has bounds, pixel channels, an optional mask and blend-range data. load reads the block
 * header, then calls readLayerResource until the declared block length is used up, skipping
 * padding between entries. readLayerResource walks one entry field by field and calls readChannel
 * for each length-prefixed channel payload. All three methods advance the same stream, so the
 * fields must be read in exactly this order.
 */
package com.belvovio.metadata.internal.psd.internal.layerreaders;

import com.belvovio.metadata.internal.imaging.formats.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.formats.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.LayerChannel;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.LayerResourceLoader;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.TaggedBlock;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.layerresources.LayerEntry;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.layerresources.TypeToolResource;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.bytes.ArrayWriter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.io.StreamUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.system.collections.Generic.List;

// Layer resource reader for layer entries with channel data
public final class TypeToolResourceReader implements LayerResourceLoader {
	// Checks if the data is of this layer resource
	@Override
	public final boolean canLoad(ByteStream byteStream, int i) {
		boolean result = false;
		byte[] buffer = new byte[8];
		if (byteStream.read(buffer) == 8) {
			int signature = ArrayWriter.toInt32(buffer, 0);
			int tag = ArrayWriter.toInt32(buffer, 4);
			// Two different tags are accepted, so one reader serves both block kinds.
			result = (signature == 0x3842494D && (0x46456964 == tag || 0x46586964 == tag));
		}
		return result;
	}

	// Reads data related to this layer resource
	@Override
	public final TaggedBlock load(ByteStream byteStream, int i) {
		// skip signature
		byteStream.seek(4, 0);

		// version
		int version = ArrayWriter.toInt32(StreamUtils.readBytes(byteStream, 4), 0);
		// get descriptor size
		int blockLength = ArrayWriter.toInt32(StreamUtils.readBytes(byteStream, 4), 0);

		// save position to know where the block ends
		long basePosition = byteStream.getPosition();

		// descriptor version
		int descriptorVersion = ArrayWriter.toInt32(StreamUtils.readBytes(byteStream, 4), 0);
		// The stream is now at offset 16. The value kept as version is the int at offset 4, the
		// same bytes canLoad compared as the tag. The block length at offset 8 counts from offset
		// 12, so entries span from offset 16 up to 12 plus that length.
		List<LayerEntry> items = new List<>();
		// A block length of zero or less gives an empty entry list, because position 16 is already
		// past the end.
		while (byteStream.getPosition() < basePosition + blockLength) {
			LayerEntry layerResource = readLayerResource(byteStream);
			items.addItem(layerResource);
			// entries are aligned to 4 bytes
			int moduloFour = layerResource.getLength() % 4;
			// Rounds each entry up to a multiple of four: a length of 10 leaves remainder 2 and
			// skips 2 bytes, while a length of 12 skips none.
			int toSkip = moduloFour != 0 ? 4 - moduloFour : 0;
			byteStream.seek(byteStream.getPosition() + toSkip, 0);
		}

		// create layer resource
		TypeToolResource resource = new TypeToolResource(version, descriptorVersion, items.toArray(new LayerEntry[0]));

		return resource;
	}

	/**
	 * Reads one entry in stream order: signature, key, one compression byte, eight bytes of
	 * version data, bounds, depth and channel count. Then come the flagged channel list, padding
	 * for unread channel slots, the optional mask, blend flags, blend bounds and the blend source
	 * channel.
	 */
	private static LayerEntry readLayerResource(ByteStream byteStream) {
		// get layer resource signature
		long signature = ArrayWriter.toInt64(StreamUtils.readBytes(byteStream, 8), 0);
		// get layer resource key
		String key = StreamUtils.readKeyString(byteStream);
		// Masking with 0xff turns the signed byte into a value from 0 to 255.
		int compression = StreamUtils.readBytes(byteStream, 1)[0] & 0xff;
		byte[] versionData = StreamUtils.readBytes(byteStream, 8);

		long layerMaskBotton = ArrayWriter.toInt64(versionData, 0);
		// get layer bounds
		int top = ArrayWriter.toInt32(StreamUtils.readBytes(byteStream, 4), 0);// get bounds.top

		int left = ArrayWriter.toInt32(StreamUtils.readBytes(byteStream, 4), 0);// get bounds.left
		int bottom = ArrayWriter.toInt32(StreamUtils.readBytes(byteStream, 4), 0);// get bounds.bottom
		int right = ArrayWriter.toInt32(StreamUtils.readBytes(byteStream, 4), 0);//get bounds.right

		// Bounds are stored as top, left, bottom, right, but ImageCanvas takes left, top, width,
		// height. Top 10, left 20, bottom 110, right 220 gives a 200 by 100 canvas at (20, 10).
		ImageCanvas bounds = new ImageCanvas(left, top, right - left,bottom - top);

		int layerDepth = ArrayWriter.toInt32(StreamUtils.readBytes(byteStream, 4), 0);
		int channelCount = ArrayWriter.toInt32(StreamUtils.readBytes(byteStream, 4), 0);
		int channelWidth = right - left;
		int channelHeight = bottom - top;

		// get channel list
		List<LayerChannel> channels = new List<>();
		// A 4-byte flag precedes each channel, and only the value 1 means another channel follows.
		// A flag other than 1 before the first channel gives no channels.
		boolean channelFlag = ArrayWriter.toInt32(StreamUtils.readBytes(byteStream, 4), 0) == 1;
		while (channelFlag) {
			// Channel ids come from the number of channels already read (0, 1, 2 and so on), not
			// from the stream.
			LayerChannel channel = readChannel(byteStream, (short) channels.size(), channelWidth, channelHeight, layerDepth,compression);
			channels.addItem(channel);

			// get channel 'next' flag
			channelFlag = ArrayWriter.toInt32(StreamUtils.readBytes(byteStream, 4), 0) == 1;
		}

		// skip extra channels data
		  int toSkip = channelCount * 4 - channels.size() * 4;
		  // Skips 4 bytes for each declared channel that was not read. A count of 5 with 3
		  // channels read skips 8 bytes.
		  StreamUtils.readBytes(byteStream, toSkip);
		 
		// get layer mask data
		LayerChannel layerMask = null;
		// The mask is read only when its flag is 1 and otherwise stays null. It reuses the layer's
		// width, height, depth and compression, with channel id 0.
		boolean layerMaskExists = (ArrayWriter.toInt32(StreamUtils.readBytes(byteStream, 4), 0) == 1);
		if (layerMaskExists) {
			layerMask = readChannel(byteStream, (short) 0, channelWidth,channelHeight, layerDepth, compression);
		}

		// get flags
		int blendRangeFlags = StreamUtils.readBytes(byteStream, 1)[0] & 0xff;

		// get blend ranges bounds
		top = ArrayWriter.toInt32(StreamUtils.readBytes(byteStream, 4), 0);
		left = ArrayWriter.toInt32(StreamUtils.readBytes(byteStream, 4), 0);
		bottom = ArrayWriter.toInt32(StreamUtils.readBytes(byteStream, 4), 0);
		right = ArrayWriter.toInt32(StreamUtils.readBytes(byteStream, 4), 0);
		// The blend-range bounds go through the same top, left, bottom, right to left, top, width,
		// height conversion as the layer bounds.
		ImageCanvas blendRangesBounds = new ImageCanvas(left, top, right - left,bottom - top);

		// blend ranges source
		LayerChannel blendRangesSource = readChannel(byteStream, (short) 0, channelWidth,channelHeight, layerDepth, compression);

		// Unlike the mask, the blend source channel read just above is always present. It is sized
		// by the layer bounds, not by the blend-range bounds.
		return new LayerEntry(key, bounds, layerDepth, channelCount,channels.toArray(new LayerChannel[0]), layerMask, blendRangesBounds,blendRangesSource);
	}

	/**
	 * Reads one length-prefixed channel and builds a LayerChannel from it. The caller supplies the
	 * channel id and the dimensions used to interpret the data.
	 */
	private static LayerChannel readChannel(ByteStream byteStream, short channelId,int channelWidth, int channelHeight, int layerDepth,int compression) {
		// the stored length includes the two bytes of the layer id
		long sourceDataLength = ArrayWriter.toInt64(StreamUtils.readBytes(byteStream, 8), 0) - 2;

		short layerId = Short.valueOf(ArrayWriter.toInt16(StreamUtils.readBytes(byteStream, 2), 0));

		// For a stored length of 1026, this reads the 1024 bytes that follow the 2-byte id.
		byte[] data = StreamUtils.readBytes(byteStream, sourceDataLength);

		LayerChannel channel = new LayerChannel(layerId, layerDepth, compression);
		channel.setChannelId(channelId);
		// The image data is set with the width and height passed in by the caller, not with
		// dimensions read from the stream.
		channel.setImageData(data, channelWidth, channelHeight);

		return channel;
	}
}
