/*
 * Serializes a layered image resource in this order: a version, a six-entry transform, depth,
 * channel headers, per-layer bounds records, image geometry, channel order entries and a trailing
 * image byte array. The variable parts take their sizes from the arrays themselves. getLength
 * mirrors writeData field by field, so the declared length matches the bytes emitted. Before the
 * image bytes are written, writeData copies the low bytes of several short fields into fixed
 * positions of that array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;

public class LayerResource extends ResourceBlock {
    public static final int TYPE_ID = 0x74795368;
    private short version;
    private double[] matrix;
    private short depth;
    private TextLayerHeader[] channels;
    private LayerBounds[] layers;
    private short mode;
    private int width;
    private int height;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private ChannelIndex[] channelOrders;
    private short xResolution;
    private short yResolution;
    private short xOrigin;
    private short yOrigin;
    private short maskDepth;
    private byte[] imageData;

    @Override
    public int getSignature() {
        return 0x3842494D;
    }

    @Override
    public int getId() {
        return 0x74795368;
    }

    @Override
    public int getLength() {
        // 22 + 32 = 54 bytes cover the version (2), the six matrix doubles (48), depth (2) and the
        // channel count (2). Unlike the count getters, this method dereferences channels,
        // channelOrders and imageData directly, so all three must be set.
        int size = 22 + 32;
        for (TextLayerHeader header : this.channels) {
            size += header.getByteLength();
        }

        // Adds 2 for the layer count plus 26 per LayerBounds record. The 28 that follows covers
        // mode (2), width through bottom (6 × 4) and the channel order count (2).
        size += 2 + (getLayerCount() * 26);
        size += 28;
        // Adds four zero bytes plus 4 per ChannelIndex. For example, no channels, 2 layers, 3
        // channel orders and 40 image bytes give 54 + 54 + 28 + 16 + 40 = 192.
        size += 4 + (4 * getChannelOrders().length);
        size += getImageData().length;

        return size;
    }

    @Override
    public int getDataSize() {
        return 5;
    }

    public short getVersion() {
        return this.version;
    }

    public void setVersion(short value) {
        this.version = value;
    }

    public double[] getMatrix() {
        return this.matrix;
    }

    public void setMatrix(double[] value) {
        this.matrix = value;
    }

    public short getDepth() {
        return this.depth;
    }

    public void setDepth(short value) {
        this.depth = value;
    }

    /**
     * Returns 0 when no channel array is set. The length is cast to short, so an array of 40000
     * entries reports -25536, and writeData then writes no headers.
     */
    public short getChannelCount() {
        short count = 0;
        if (this.getChannels() != null) {
            count = (short) this.getChannels().length;
        }

        return count;
    }

    public TextLayerHeader[] getChannels() {
        return this.channels;
    }

    public void setChannels(TextLayerHeader[] value) {
        this.channels = value;
    }

    /**
     * Follows the same null-to-zero and short-cast rules as getChannelCount; writeData uses this
     * value to bound the LayerBounds loop.
     */
    public short getLayerCount() {
        short count = 0;
        if (this.getLayers() != null) {
            count = (short) this.getLayers().length;
        }

        return count;
    }

    public LayerBounds[] getLayers() {
        return this.layers;
    }

    public void setLayers(LayerBounds[] value) {
        this.layers = value;
    }

    public short getMode() {
        return this.mode;
    }

    public void setMode(short value) {
        this.mode = value;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public int getLeft() {
        return this.left;
    }

    public void setLeft(int value) {
        this.left = value;
    }

    public int getTop() {
        return this.top;
    }

    public void setTop(int value) {
        this.top = value;
    }

    public int getRight() {
        return this.right;
    }

    public void setRight(int value) {
        this.right = value;
    }

    public int getBottom() {
        return this.bottom;
    }

    public void setBottom(int value) {
        this.bottom = value;
    }

    public short getChannelOrderCount() {
        short count = 0;
        if (this.getChannelOrders() != null) {
            count = (short) this.getChannelOrders().length;
        }

        return count;
    }

    public ChannelIndex[] getChannelOrders() {
        return this.channelOrders;
    }

    public void setChannelOrders(ChannelIndex[] value) {
        this.channelOrders = value;
    }

    public short getXResolution() {
        return this.xResolution;
    }

    public void setXResolution(short value) {
        this.xResolution = value;
    }

    public short getYResolution() {
        return this.yResolution;
    }

    public void setYResolution(short value) {
        this.yResolution = value;
    }

    public short getXOrigin() {
        return this.xOrigin;
    }

    public void setXOrigin(short value) {
        this.xOrigin = value;
    }

    public short getYOrigin() {
        return this.yOrigin;
    }

    public void setYOrigin(short value) {
        this.yOrigin = value;
    }

    public short getMaskDepth() {
        return this.maskDepth;
    }

    public void setMaskDepth(short value) {
        this.maskDepth = value;
    }

    public byte[] getImageData() {
        return this.imageData;
    }

    public void setImageData(byte[] value) {
        this.imageData = value;
    }

    @Override
    public void writeData(DataStream stream, int version) {
        this.write(stream);

        {
            // Writes the short field, not the version argument; the argument is only passed on to
            // each LayerBounds and ChannelIndex.
            stream.write(BigEndianConverter.toBytes(this.version));

            // A matrix of exactly six entries is written as six big-endian doubles. Null or any
            // other length, such as four, is replaced by 48 zero bytes, so the layout keeps its
            // size.
            if (this.getMatrix() != null && this.getMatrix().length == 6) {
                for (double item : this.getMatrix()) {
                    stream.write(BigEndianConverter.toBytes(item));
                }
            } else {
                stream.write(new byte[6 * 8]);
            }

            stream.write(BigEndianConverter.toBytes(this.depth));
            // Headers are written only up to the computed count, which is 0 when channels is null.
            short count = this.getChannelCount();
            stream.write(BigEndianConverter.toBytes(count));
            TextLayerHeader[] headers = this.getChannels();
            for (int i = 0; i < count; ++i) {
                headers[i].write(stream);
            }

            short layerCount = this.getLayerCount();
            stream.write(BigEndianConverter.toBytes(layerCount));
            LayerBounds[] layers = this.getLayers();
            for (int i = 0; i < layerCount; ++i) {
                layers[i].writeTo(stream, version);
            }

            stream.write(BigEndianConverter.toBytes(this.mode));
            stream.write(BigEndianConverter.toBytes(this.width));
            stream.write(BigEndianConverter.toBytes(this.height));
            stream.write(BigEndianConverter.toBytes(this.left));
            stream.write(BigEndianConverter.toBytes(this.top));
            stream.write(BigEndianConverter.toBytes(this.right));
            stream.write(BigEndianConverter.toBytes(this.bottom));
            short channelOrderCount = this.getChannelOrderCount();
            stream.write(BigEndianConverter.toBytes(channelOrderCount));
            // These four zero bytes are the fixed prefix that getLength counts ahead of the 4-byte
            // entries.
            stream.write(new byte[4]);
            ChannelIndex[] channelOrders = this.getChannelOrders();
            for (int i = 0; i < channelOrderCount; ++i) {
                channelOrders[i].writeTo(stream, version);
            }

            // The array is patched in place, so the caller's array changes, and it must hold at
            // least 33 bytes. Each short field contributes only its low byte, written into two
            // adjacent slots.
            byte[] imageData = this.getImageData();

            imageData[25] = (byte) this.yResolution;
            imageData[26] = (byte) this.yResolution;
            imageData[27] = (byte) this.xOrigin;
            imageData[28] = (byte) this.xOrigin;
            imageData[29] = (byte) this.yOrigin;
            imageData[30] = (byte) this.yOrigin;
            imageData[31] = (byte) this.maskDepth;
            imageData[32] = (byte) this.maskDepth;

            // Indices 0 and 1 are zeroed, and indices 2 through 9 repeat the bytes placed at 25
            // through 32. With yResolution 0x0148, slots 2 and 3 both get 0x48.
            imageData[0] = 0x00;
            imageData[1] = 0x00;

            imageData[2] = (byte) this.yResolution;
            imageData[3] = (byte) this.yResolution;
            imageData[4] = (byte) this.xOrigin;
            imageData[5] = (byte) this.xOrigin;
            imageData[6] = (byte) this.yOrigin;
            imageData[7] = (byte) this.yOrigin;
            imageData[8] = (byte) this.maskDepth;
            imageData[9] = (byte) this.maskDepth;

            stream.write(imageData);
        }
    }
}
