/*
 * Writes a list of PSD layers under the Lr16 key. The output is a 16-bit layer count, then one
 * record per layer, then the channel information of every layer in the same layer order. Each
 * record holds the bounds, the channel ids and lengths, the blend settings, the mask, the blending
 * ranges, the padded name and any nested resources. save writes the header and then the layers,
 * while getLength finds the size by writing the same bytes into a memory stream. The layers array
 * must be set before either is called, because both read its length.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.streams.PsdIoHelper;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

/**
 * Represents Layer channels resource.
 */
public class LayerChannelsResource extends ImageResource implements LayersResource {
    /**
     * Type of the Resource.
     */
    public static final int TYPE_CODE = 0x4c723136; // 'Lr16'

    /**
     * Source of everything written by save and measure; each layer's channel information array is
     * read twice, once for the record and once for the trailing channel data.
     */
    private com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer[] layers;
    /**
     * Only held through getData and setData; writing uses the layers, not these bytes.
     */
    private byte[] data;


    /**
     * Type of the Resource.
     *
     * @return Type of the Resource.
     */
    @Override
    public int getKey() {
        return TYPE_CODE;
    }

    @Override
    public final com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer[] getLayers() {
        return this.layers;
    }

    @Override
    public final void setLayers(com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer[] value) {
        this.layers = value;
    }

    /**
     * The size of the Resource header written into stream.
     *
     * @return The size of the Resource header written into stream.
     */
    @Override
    public int getHeaderSize() {
        return 5;
    }

    @Override
    public int getLength() {
        // Measures in mode 1, so each channel length counts as 4 bytes here whatever mode save is
        // later given.
        return measure(1);
    }

    /**
     * Foreign signature of the Resource.
     *
     * @return Foreign signature of the Resource.
     */
    @Override
    public int getSignature() {
        return 0x3842494d; // '8BIM'
    }

    @Override
    public final byte[] getData() {
        return data;
    }

    @Override
    public final void setData(byte[] value) {
        data = value;
    }

    /**
     * Writes this image Resource into stream
     *
     * @param container                Stream to write Resource into.
     * @param descriptorCompressionMode Layout mode of the written data.
     */
    @Override
    public void save(StreamContainer container, int descriptorCompressionMode) {
        // True only when isLongLengthKey accepts this key and the mode is 2; the flag is handed to
        // saveHeader along with the signature.
        boolean wideChannels = ImageResource.isLongLengthKey(getKey()) && (descriptorCompressionMode == 2);
        saveHeader(container, getSignature(), wideChannels);
        writeLayers(container, descriptorCompressionMode);
    }

    /**
     * Measures the size of the layers data by writing it into a memory stream.
     *
     * @param descriptorCompressionMode Layout mode of the written data.
     * @return Count of bytes written.
     */
    final int measure(int descriptorCompressionMode) {
        // A fresh memory stream starts at position 0, so its position after writing equals the
        // byte count; the finally block disposes it even if writing throws.
        StreamContainer container = new StreamContainer(new MemoryStream(), true);
        try {
            writeLayers(container, descriptorCompressionMode);
            return ((int) container.getPosition());
        } finally {
            if (container != null) {
                container.dispose();
            }
        }
    }

    private void writeLayers(StreamContainer container, int descriptorCompressionMode) {
        com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer[] psdLayers = getLayers();
        // The count is written as a 16-bit value, and the same short bounds both loops below.
        short layersCount = (short) getLayers().length;
        container.write(ByteConverter.getBytes(layersCount));
        for (int index = 0; index < layersCount; index++) {
            writeLayerRecord(container, descriptorCompressionMode, psdLayers[index]);
        }

        // Channel data follows all the records, so a reader must walk every record before reaching
        // any channel data.
        for (int index = 0; index < layersCount; index++) {
            final com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer layer = psdLayers[index];
            int channelInfoCount = layer.getChannelInformation().length;
            for (int channelIndex = 0; channelIndex < channelInfoCount; channelIndex++) {
                layer.getChannelInformation()[channelIndex].save(container);
            }
        }
    }

    private void writeLayerRecord(StreamContainer container, int descriptorCompressionMode, final com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer layer) {
        container.write(ByteConverter.getBytes(layer.getTop()));
        container.write(ByteConverter.getBytes(layer.getLeft()));
        container.write(ByteConverter.getBytes(layer.getBottom()));
        container.write(ByteConverter.getBytes(layer.getRight()));
        // Masked to 16 bits so the count fits the unsigned 16-bit field written next.
        int channelsCount = ((int) layer.getChannelInformation().length) & 0xFFFF;
        container.write(ByteConverter.getUInt16Bytes(channelsCount));
        for (int channelIndex = 0; channelIndex < (channelsCount & 0xFFFF); channelIndex++) {
            container.write(ByteConverter.getBytes(layer.getChannelInformation()[channelIndex].getChannelId()));
            int channelLength = layer.getChannelInformation()[channelIndex].getLength();
            // Mode 1 writes each channel length as 4 bytes; any other mode widens it to 8 bytes.
            container.write((descriptorCompressionMode == 1) ? ByteConverter.getBytes(channelLength) : ByteConverter.getInt64Bytes((long) channelLength));
        }

        // blend mode signature '8BIM'
        container.writeByte(((byte) 0x38));
        container.writeByte(((byte) 0x42));
        container.writeByte(((byte) 0x49));
        container.writeByte(((byte) 0x4D));
        container.write(ByteConverter.getBytes((int) layer.getBlendMode()));
        container.writeByte(layer.getOpacity());
        container.writeByte(layer.getClipping());
        container.writeByte(layer.getFlags());
        // One zero filler byte follows the flags.
        container.writeByte(((byte) 0x00));
        // placeholder for the extra data length, filled in below
        long extraDataLengthPosition = container.getPosition();
        container.write(new byte[4]);
        if (layer.getLayerMask() != null) {
            layer.getLayerMask().save(container);
        } else {
            // A missing mask, like missing blending ranges below, is written as a zero 32-bit
            // length.
            container.write(ByteConverter.getBytes(0));
        }

        if (layer.getBlendingRanges() != null) {
            layer.getBlendingRanges().save(container);
        } else {
            container.write(ByteConverter.getBytes(0));
        }

        int nameBytesCount = PsdIoHelper.writePascalString(container, layer.getName());
        // Pads the name to a multiple of 4: a name taking 5 bytes gets 3 zero bytes, 8 in all.
        if (nameBytesCount % 4 != 0) {
            container.write(new byte[4 - (nameBytesCount % 4)]);
        }

        if (layer.getResources() != null) {
            for (ImageResource resource : layer.getResources()) {
                resource.save(container, descriptorCompressionMode);
                // Padding is based on the resource's content length, not on the bytes its header
                // adds; a length of 6 gets 2 zero bytes.
                int remainder = resource.getLength() % 4;
                if (remainder != 0) {
                    container.write(new byte[4 - remainder]);
                }
            }
        }

        // The stored value leaves out the 4 placeholder bytes. If the placeholder starts at 100
        // and writing ends at 160, then 56 is stored. Seeking back to 160 afterwards lets the next
        // record follow.
        final long currentPosition = container.getPosition();
        container.seek(extraDataLengthPosition, 0);
        container.write(ByteConverter.getBytes(((int) (currentPosition - extraDataLengthPosition)) - 4));
        container.seek(currentPosition, 0);
    }
}
