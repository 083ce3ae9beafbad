/*
 * Holds a rectangle stored as four edges, two flag bytes and an optional byte buffer, for
 * subclasses that write themselves out through writeTo. writeHeader emits the fixed fields in a
 * set order. Bounds can be read or set one edge at a time or as a Rectangle2. copyOf and duplicate
 * give a field-by-field clone that gets its own copy of the data buffer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;

public abstract class ImageHeader implements Cloneable {
    /**
     * Fixed at construction. The constructor accepts only 0, 20 and 36, and writeHeader writes
     * this value first.
     */
    private final int dataSize;
    private int top;
    private int left;
    private int bottom;
    private int right;
    private byte flagOne;
    private byte flagTwo;
    private byte[] data;

    protected ImageHeader(int dataSize) {
        if (dataSize != 0 && dataSize != 20 && dataSize != 36)
            throw new ArgumentOutOfRangeException("dataSize");

        this.dataSize = dataSize;
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int value) {
        top = value;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int value) {
        left = value;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int value) {
        bottom = value;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int value) {
        right = value;
    }

    public byte getFlagOne() {
        return flagOne;
    }

    public void setFlagOne(byte value) {
        flagOne = value;
    }

    public byte getFlagTwo() {
        return flagTwo;
    }

    public void setFlagTwo(byte value) {
        this.flagTwo = value;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    /**
     * Passes the edge differences unchanged, so a reversed pair of edges gives a negative size
     * here. For example, left 10 and right 4 pass -6, where getWidth returns 6.
     */
    public final Rectangle2 getBounds() {
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    public final void setBounds(Rectangle2 value) {
        left = value.getLeft();
        top = value.getTop();
        right = value.getRight();
        bottom = value.getBottom();
    }

    public final int getWidth() {
        return MathUtils.abs(right - left);
    }

    public final int getHeight() {
        return MathUtils.abs(bottom - top);
    }

    /**
     * Returns null for a null header. Otherwise it calls duplicate, which subclasses may override.
     */
    public static ImageHeader copyOf(ImageHeader header) {
        if (header == null)
            return null;
        return header.duplicate();
    }

    /**
     * Starts from a field-by-field clone, then gives the copy its own data array so writes to one
     * buffer never show in the other. A null buffer stays null.
     */
    public ImageHeader duplicate() {
        ImageHeader result = (ImageHeader) shallowCopy();
        result.data = this.data == null ? null : (byte[]) this.data.clone();
        return result;
    }

    public abstract void writeTo(StreamContainer stream);

    /**
     * Writes dataSize, top, left, bottom and right as big-endian integers, then flagOne and
     * flagTwo as single bytes. The data buffer is not written here.
     */
    void writeHeader(StreamContainer stream) {
        stream.write(BigEndianConverter.toBytes((int) this.dataSize));
        stream.write(BigEndianConverter.toBytes((int) this.top));
        stream.write(BigEndianConverter.toBytes((int) this.left));
        stream.write(BigEndianConverter.toBytes((int) this.bottom));
        stream.write(BigEndianConverter.toBytes((int) this.right));

        stream.writeByte(this.flagOne);
        stream.writeByte(this.flagTwo);
    }

    /**
     * Object.clone does not throw CloneNotSupportedException for a class that implements
     * Cloneable. The catch only turns the checked exception into an unchecked one.
     */
    protected Object shallowCopy() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
