/*
 * Holds one layer's type, compression, bounding box, data length and two flags, and writes them as
 * a fixed 26-byte big-endian record of two shorts, five ints and two single-byte booleans. The
 * record must stay 26 bytes, because LayerResource.getLength counts each layer at that size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class LayerBounds {
    private short type;
    private short compression;
    private int top;
    private int left;
    private int bottom;
    private int right;
    private int dataLength;
    private boolean hasMask;
    private boolean invert;

    public short getType() {
        return this.type;
    }

    public void setType(short value) {
        this.type = value;
    }

    public short getCompression() {
        return this.compression;
    }

    public void setCompression(short value) {
        this.compression = value;
    }

    public int getTop() {
        return this.top;
    }

    public void setTop(int value) {
        this.top = value;
    }

    public int getLeft() {
        return this.left;
    }

    public void setLeft(int value) {
        this.left = value;
    }

    public int getBottom() {
        return this.bottom;
    }

    public void setBottom(int value) {
        this.bottom = value;
    }

    public int getRight() {
        return this.right;
    }

    public void setRight(int value) {
        this.right = value;
    }

    public int getDataLength() {
        return this.dataLength;
    }

    public void setDataLength(int value) {
        this.dataLength = value;
    }

    public boolean isHasMask() {
        return this.hasMask;
    }

    public void setHasMask(boolean value) {
        this.hasMask = value;
    }

    public boolean isInvert() {
        return this.invert;
    }

    public void setInvert(boolean value) {
        this.invert = value;
    }

    /**
     * The nine fields are written in the order they are declared: 2 + 2 + 5 × 4 + 1 + 1 = 26
     * bytes. Reordering these writes changes the record layout.
     */
    public void writeTo(DataStream streamContainer, int version) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        {
            // type and compression are shorts, so each yields two bytes; widening either to int
            // would grow the record beyond the 26 bytes that LayerResource counts.
            streamContainer.write(BigEndianConverter.toBytes(type));
            streamContainer.write(BigEndianConverter.toBytes(compression));
            streamContainer.write(BigEndianConverter.toBytes(top));
            streamContainer.write(BigEndianConverter.toBytes(left));
            streamContainer.write(BigEndianConverter.toBytes(bottom));
            streamContainer.write(BigEndianConverter.toBytes(right));
            streamContainer.write(BigEndianConverter.toBytes(dataLength));
            // Each flag takes a whole byte, 1 for true and 0 for false, rather than sharing a
            // packed bit field.
            streamContainer.writeByte(this.hasMask ? (byte) 1 : (byte) 0);
            streamContainer.writeByte(this.invert ? (byte) 1 : (byte) 0);
        }
    }
}
