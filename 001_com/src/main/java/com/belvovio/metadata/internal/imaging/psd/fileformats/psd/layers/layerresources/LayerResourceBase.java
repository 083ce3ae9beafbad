/*
 * Serializes an array of layers as a count, then one record per layer, then every layer's channel
 * data in the same layer order. getLength measures the size by running the same writer into an
 * in-memory stream with version 1, so the size and the written bytes come from one code path.
 * writeContent emits the block header first and then the layer data for the requested version.
 */
package com.belvovio.metadata.internal.imaging.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.LayerBase;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.TaggedBlock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.binary.ArrayWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.resources.ResourceContract;
import com.belvovio.metadata.internal.imaging.core.psd.internal.text.StringCodec;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.MemoryStream2;

/**
 * Layer resource that serializes a set of layer records and their channel data.
 */
public abstract class LayerResourceBase extends TaggedBlock implements ResourceContract {
    /**
     * Passed to each channel's data writer; it stays false unless something else sets it.
     */
    boolean largeData = false;
    int layerKind;
    private byte[] rawData;
    private LayerBase[] layers;

    @Override
    public int getId() {
        return this.layerKind;
    }

    @Override
    public final LayerBase[] getLayers() {
        return this.layers;
    }

    @Override
    public final void setLayers(LayerBase[] value) {
        this.layers = value;
    }

    @Override
    public int getLength() {
        return this.measureSize(1);
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public final byte[] getRawData() {
        return this.rawData;
    }

    @Override
    public final void setRawData(byte[] value) {
        this.rawData = value;
    }

    @Override
    public void writeContent(ByteStream stream, int version) {
        // The large block header is used only for version 2 and only when the id passes
        // TaggedBlock.isKnownSignature.
        boolean isLarge = TaggedBlock.isKnownSignature(this.getId()) && version == 2;
        writeBlock(stream, this.getSignature(), isLarge);
        this.writeLayers(stream, version);
    }

    /**
     * The result is the stream position after writing, which is the byte count, cast to int; the
     * stream is disposed even if writing throws.
     */
    public final int measureSize(int version) {
        MemoryStream2 memoryStream = new MemoryStream2();
        ByteStream res = null;
        try {
            res = new ByteStream(memoryStream, true);
            this.writeLayers(res, version);
            return (int) res.getPosition();
        } finally {
            if (res != null) res.dispose();
        }
    }

    private void writeLayers(ByteStream stream, int version) {
        LayerBase[] occurences = this.getLayers();
        short layersCnt = (short) this.getLayers().length;
        stream.write(ArrayWriter.shortToBytes(layersCnt));

        for (int index = 0; index < layersCnt; index++) {
            this.writeLayerRecord(stream, version, occurences[index]);
        }

        // Channel data goes after all the records, layer by layer and channel by channel, in the
        // order the records listed them.
        for (int index = 0; index < layersCnt; index++) {
            LayerBase tmp = occurences[index];
            int channelsCnt = tmp.getChannels().length;
            for (int j = 0; j < channelsCnt; j++) {
                tmp.getChannels()[j].writeChannelData(stream, this.largeData);
            }
        }
    }

    private void writeLayerRecord(ByteStream stream, int version, LayerBase layer) {
        stream.write(ArrayWriter.intToBytes(layer.getTop()));
        stream.write(ArrayWriter.intToBytes(layer.getLeft()));
        stream.write(ArrayWriter.intToBytes(layer.getBottom()));
        stream.write(ArrayWriter.intToBytes(layer.getRight()));
        // Bounds are written top, left, bottom, right. Each channel entry then holds its id and
        // its data length, which is 4 bytes wide in version 1 and 8 bytes otherwise.
        int channelsCnt = layer.getChannels().length & 0xFFFF;
        stream.write(ArrayWriter.ushortToBytes(channelsCnt));

        for (int i = 0; i < (channelsCnt & 0xFFFF); i++) {
            stream.write(ArrayWriter.shortToBytes(layer.getChannels()[i].getChannelId()));
            int channelDataLen = layer.getChannels()[i].getChannelDataLength();
            stream.write(version == 1 ? ArrayWriter.intToBytes(channelDataLen) : ArrayWriter.longToBytes(channelDataLen));
        }

        stream.writeByte((byte) '8');
        stream.writeByte((byte) 'B');
        stream.writeByte((byte) 'I');
        stream.writeByte((byte) 'M');
        stream.write(ArrayWriter.intToBytes((int) layer.getBlendMode()));
        stream.writeByte(layer.getOpacity());
        stream.writeByte(layer.getClipping());
        stream.writeByte(layer.getVisibilityFlags());
        stream.writeByte((byte) 0);

        // Reserves 4 bytes for the size of everything that follows (mask, blending ranges, name
        // and extra blocks), to be filled in once that size is known.
        long layerMaskDataSizePos = stream.getPosition();
        stream.write(new byte[4]);

        // A missing mask or missing blending ranges section is written as a zero 4-byte length.
        if (layer.getLayerMask() != null) {
            layer.getLayerMask().writeTo(stream);
        } else {
            stream.write(ArrayWriter.intToBytes(0));
        }

        if (layer.getBlendingRanges() != null) {
            layer.getBlendingRanges().writeTo(stream);
        } else {
            stream.write(ArrayWriter.intToBytes(0));
        }

        // Pads the name to a multiple of 4 using the count that StringCodec returned: 5 bytes get
        // 3 zero bytes, 8 bytes get none.
        int nameLen = StringCodec.writeString(stream, layer.getName());
        if (nameLen % 4 != 0) stream.write(new byte[4 - nameLen % 4]);

        if (layer.getAdditionalInfo() != null) {
            for (TaggedBlock block : layer.getAdditionalInfo()) {
                block.writeContent(stream, version);
                // Padding is based on the block's getLength, not on the bytes written; a length of
                // 6 adds 2 zero bytes.
                int cLen = block.getLength() % 4;
                if (cLen != 0) {
                    stream.write(new byte[4 - cLen]);
                }
            }
        }

        // go back and fill in the size reserved above
        long pos = stream.getPosition();
        // The stored size leaves out the 4-byte field itself: if pos is 40 bytes past the reserved
        // spot, 36 is written. Seeking back to pos lets later writes continue after the record.
        stream.seek(layerMaskDataSizePos, 0);
        stream.write(ArrayWriter.intToBytes((int) (pos - layerMaskDataSizePos) - 4));
        stream.seek(pos, 0);
    }
}
