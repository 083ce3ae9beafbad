/*
 * Serializes an array of layers as a layer-records block: a 16-bit layer count, every layer's
 * record in order, then every layer's channel image data in the same order. save writes the
 * header, notes the position just after it, and passes that position to BlockSizer.writeBlockSize
 * once the layers are written. getLength measures the same output by writing into a MemoryStream
 * with psdVersion 1 and padding the byte count to even. Each layer record ends with a 4-byte size
 * that is patched in afterwards and covers the mask data, blending ranges, padded name and padded
 * resources.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.ChannelInformation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.Layer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.IntegerBytes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.PsdStringWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression.IDataCompressor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression.DataCompressor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.ILayerContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockSizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.MemoryStream;

/**
 * 16 bit channel layer data - PSD files
 */
public class Lr16Resource extends LayerResource implements ILayerContainer
{
	public static final int TYPE_TOOL_KEY = 1282552118;
	/**
	 * Layers
	 */
	private Layer[] layers;
	/**
	 * Data
	 */
	private byte[] data;
    /**
     * Length of data
     */
    private final int dataLength;

	/**
	 * Initializes a new instance of the {@link Lr16Resource}
	 *
	 * @param dataLength Data length.
	 */
	public Lr16Resource(int dataLength)
	{
		this.dataLength = dataLength;
	}

	@Override
	public int getKey()
	{
		return TYPE_TOOL_KEY;
	}

	@Override
	public Layer[] getLayers()
	{
		return layers;
	}

	@Override
	public void setLayers(Layer[] value)
	{
		this.layers = value;
	}

	@Override
	public int getLength() {
		// The full serializer runs just to measure the size, so it also performs the compression
		// step in writeLayers, which replaces a channel's data when extra data is present.
		MemoryStream memoryStream = new MemoryStream();
		StreamContainer streamContainer = new StreamContainer(memoryStream, true);
		try {
			writeLayers(streamContainer, 1);
			// The position equals the number of bytes written, and an odd count such as 101
			// becomes 102.
			return BlockSizer.padToEven((int) streamContainer.getPosition());
		}
		finally {
			streamContainer.dispose();
		}
	}

	@Override
	public int getPsdVersion() {
		return 5;
	}

	@Override
	public int getSignature() {
		return 943868237;
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] value)
	{
		this.data = value;
	}

	@Override
	public void save(StreamContainer container, int psdVersion) {
		writeHeader(container);
		// The position is taken after the header, so the block size passed on covers only the
		// layer data.
		long sizePosition = container.getPosition();
		writeLayers(container, psdVersion);
		BlockSizer.writeBlockSize(container, sizePosition);
	}

	private void writeLayers(StreamContainer container, int psdVersion) {
		Layer[] layers = getLayers();
		// The count is cast to short, which truncates it to 16 bits, and the loops below use that
		// truncated value.
		short layersCount = (short) getLayers().length;
		container.write(IntegerBytes.toBytes(layersCount));
		for (int layerIndex = 0; layerIndex < layersCount; layerIndex++)
			writeLayer(container, psdVersion, layers[layerIndex]);
		// Image data comes only after all the records, ordered by layer and then by channel,
		// matching the channel lengths listed in each record.
		for (int layerIndex = 0; layerIndex < layersCount; layerIndex++) {
			ChannelInformation[] channelsInformation = layers[layerIndex].getChannelInformation();

			for (ChannelInformation channelInformation : channelsInformation) {
				byte[] extraData = channelInformation.getExtraData();
				if (extraData != null) {
					// The extra bytes are compressed using the layer's size and stored as the
					// channel's data, so writeData writes the compressed form.
					IDataCompressor compressor = new DataCompressor(null, layers[layerIndex].getSize());
					compressor.write(extraData);
					channelInformation.setData(compressor.getResult());
				}
				channelInformation.writeData(container);
			}
		}
	}

	private void writeLayer(StreamContainer container, int psdVersion, Layer layer) {
		container.write(IntegerBytes.toBytes(layer.getTop()));
		container.write(IntegerBytes.toBytes(layer.getLeft()));
		container.write(IntegerBytes.toBytes(layer.getBottom()));
		container.write(IntegerBytes.toBytes(layer.getRight()));
		ChannelInformation[] channelInformation = layer.getChannelInformation();
		int channelsCount = channelInformation.length;
		// The channel count is written in two bytes, followed by one ID and length pair per
		// channel.
		container.write(IntegerBytes.toShortBytes(channelsCount));
		for (int channelIndex = 0; channelIndex < channelsCount; channelIndex++) {
			container.write(IntegerBytes.toBytes(channelInformation[channelIndex].getChannelID()));
			container.write(IntegerBytes.toBytes(channelInformation[channelIndex].getLength()));
		}
		// These are the blend-mode signature bytes; the blend key, opacity, clipping, flags and a
		// single zero filler byte follow.
		container.writeByte((byte) '8');
		container.writeByte((byte) 'B');
		container.writeByte((byte) 'I');
		container.writeByte((byte) 'M');
		container.write(IntegerBytes.toBytes((int) layer.getBlendModeKey()));
		container.writeByte(layer.getOpacity());
		container.writeByte(layer.getClipping());
		container.writeByte(layer.getFlags());
		container.writeByte((byte) 0);
		// This position marks the 4-byte length field, so it can be patched once the
		// variable-length parts are written.
		long maskDataSizePosition = container.getPosition();
		container.write(new byte[4]); // placeholder, filled in once the record is written
		int maskDataSize = 0;
		// A missing mask or blending-range block is written as a zero length, so the record keeps
		// the same sequence of fields.
		if (layer.getLayerMaskData() != null) {
			maskDataSize = layer.getLayerMaskData().getDataSize();
			layer.getLayerMaskData().save(container);
		}
		else {
			container.write(IntegerBytes.toBytes(0)); // 4 bytes for the size
		}
		if (layer.getLayerBlendingRangesData() != null) {
			layer.getLayerBlendingRangesData().save(container);
		}
		else {
			container.write(IntegerBytes.toBytes(0)); // 4 bytes for the size
		}
		int blendingRangesDataSize = 0;
		if (layer.getLayerBlendingRangesData() != null) {
			blendingRangesDataSize = layer.getLayerBlendingRangesData().getLength();
		}
		int pad = PsdStringWriter.write(container, layer.getName());
		// The name is padded to a multiple of 4 based on the count the name writer returned; a
		// return of 5 adds 3 zero bytes.
		if (pad % 4 != 0)
			container.write(new byte[4 - pad % 4]);
		int layerRecordSize = maskDataSize + blendingRangesDataSize + EncodingFactory.getDefaultEncoding().getByteCount(layer.getName());
		if (layer.getResources() != null) {
			for (LayerResource resource : layer.getResources()) {
				resource.save(container, psdVersion);
				// Each resource is padded according to its reported length, not the bytes save
				// actually wrote; a length of 6 adds 2 bytes.
				pad = resource.getLength() % 4;
				layerRecordSize += resource.getLength();
				if (pad != 0)
					container.write(new byte[4 - pad]);
			}
		}
		long recordSizePosition = container.getPosition();
		container.seek(maskDataSizePosition, 0);
		// The stored value is the distance minus the 4-byte field itself: if the record ends 44
		// bytes after the placeholder starts, 40 is stored.
		container.write(IntegerBytes.toBytes((int)(recordSizePosition - maskDataSizePosition) - 4));
		// Seeking back to the end means the next layer record is appended after this one.
		container.seek(recordSizePosition, 0);
	}
}
