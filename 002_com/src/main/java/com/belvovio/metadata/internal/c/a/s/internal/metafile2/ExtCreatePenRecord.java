package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.ShaderSource;
import com.belvovio.metadata.internal.emf.pen.ExtLogPen;
import com.belvovio.metadata.internal.thirdparty.graphics.core.ms.System.ObjectExtensions;
import com.belvovio.metadata.internal.thirdparty.graphics.core.ms.System.StringExtensions;

/**
 * Pen-creation record holding a handle index, an extended logical pen and a bitmap buffer,
 * together with their count, offset and size values.
 */
public class ExtCreatePenRecord extends ExtRecordBase {
    private long fieldIhPen;
    private long fieldElpCount;
    private long fieldElpOffset;
    private long fieldBitmapOffset;
    private long fieldBitmapSize;
    private ExtLogPen fieldElp;
    private ShaderSource fieldBitmapBuffer;

    /**
     * Initializes a new instance from the given record.
     */
    public ExtCreatePenRecord(EmfRecord record) {
        // Fields declared here keep their Java defaults until set. The pen and the buffer are
        // null.
        super(record);
    }

    /**
     * Gets the handle index.
     *
     * @return The handle index.
     */
    public final long getIhPen() {
        return fieldIhPen;
    }

    /**
     * Sets the handle index.
     *
     * @param value The handle index.
     */
    public final void setIhPen(long value) {
        fieldIhPen = value;
    }

    /**
     * Gets the elp count.
     *
     * @return The elp count.
     */
    public final long getElpCount() {
        return fieldElpCount;
    }

    /**
     * Sets the elp count.
     *
     * @param value The elp count.
     */
    public final void setElpCount(long value) {
        fieldElpCount = value;
    }

    /**
     * Gets the elp offset.
     *
     * @return The elp offset.
     */
    public final long getElpOffset() {
        return fieldElpOffset;
    }

    /**
     * Sets the elp offset.
     *
     * @param value The elp offset.
     */
    public final void setElpOffset(long value) {
        fieldElpOffset = value;
    }

    /**
     * Gets the bitmap offset.
     *
     * @return The bitmap offset.
     */
    public final long getBitmapOffset() {
        return fieldBitmapOffset;
    }

    /**
     * Sets the bitmap offset.
     *
     * @param value The bitmap offset.
     */
    public final void setBitmapOffset(long value) {
        fieldBitmapOffset = value;
    }

    /**
     * Gets the size of the bitmap.
     *
     * @return The size of the bitmap.
     */
    public final long getBitmapSize() {
        return fieldBitmapSize;
    }

    /**
     * Sets the size of the bitmap.
     *
     * @param value The size of the bitmap.
     */
    public final void setBitmapSize(long value) {
        fieldBitmapSize = value;
    }

    /**
     * Gets the extended logical pen.
     *
     * @return The extended logical pen.
     */
    public final ExtLogPen getElp() {
        return fieldElp;
    }

    /**
     * Sets the extended logical pen.
     *
     * @param value The extended logical pen.
     */
    public final void setElp(ExtLogPen value) {
        fieldElp = value;
    }

    /**
     * Gets the bitmap buffer.
     *
     * @return the bitmap buffer.
     */
    public final ShaderSource getBitmapBuffer() {
        return fieldBitmapBuffer;
    }

    /**
     * Sets the bitmap buffer.
     *
     * @param value the bitmap buffer.
     */
    public final void setBitmapBuffer(ShaderSource value) {
        fieldBitmapBuffer = value;
    }

    /**
     * Returns a string representation of this object.
     *
     * @return A string representation of this object.
     */
    @Override
    public String toString() {
        // Only IhPen, Elp and BitmapBuffer appear in the text. The count, offset and size fields
        // do not, so two records that print the same can still be unequal.
        return StringExtensions.format("{0}, IhPen: {1}, Elp: {2}, BitmapBuffer: {3}", super.toString(), getIhPen(),
                getElp(), getBitmapBuffer());
    }

    protected final boolean isEqualFields(ExtCreatePenRecord other) {
        // All seven fields take part, including the four that toString leaves out. The pen and
        // buffer are compared through ObjectExtensions.areEqual.
        return super.fieldsEqual(other)
                && fieldIhPen == other.fieldIhPen && fieldElpCount == other.fieldElpCount
                && fieldElpOffset == other.fieldElpOffset && fieldBitmapOffset == other.fieldBitmapOffset
                && fieldBitmapSize == other.fieldBitmapSize && ObjectExtensions.areEqual(fieldElp, other.fieldElp)
                && ObjectExtensions.areEqual(fieldBitmapBuffer, other.fieldBitmapBuffer);
    }

    /**
     * Indicates whether the current object is equal to another object of the same type.
     *
     * @param other An object to compare with this object.
     * @return {@code true} if the current object is equal to the <paramref name="other">other</paramref> parameter; otherwise, {@code false}.
     */
    @Override
    public boolean equals(Object other) {
        if (ObjectExtensions.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectExtensions.referenceEquals(this, other)) {
            return true;
        }
        // The runtime types must match exactly, so subclass instances never compare equal.
        if (ObjectExtensions.getType(other) != ObjectExtensions.getType(this)) {
            return false;
        }
        return isEqualFields((ExtCreatePenRecord) other);
    }

    /**
     * Serves as a hash function for a particular type.
     */
    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // Each long is cut to its low 32 bits before being folded in with * 397 ^.
        hashCode = (hashCode * 397) ^ (int) fieldIhPen;
        hashCode = (hashCode * 397) ^ (int) fieldElpCount;
        hashCode = (hashCode * 397) ^ (int) fieldElpOffset;
        hashCode = (hashCode * 397) ^ (int) fieldBitmapOffset;
        hashCode = (hashCode * 397) ^ (int) fieldBitmapSize;
        // A null pen or buffer contributes 0 instead of throwing.
        hashCode = (hashCode * 397) ^ ((fieldElp != null) ? fieldElp.hashCode() : 0);
        hashCode = (hashCode * 397) ^ ((fieldBitmapBuffer != null) ? fieldBitmapBuffer.hashCode() : 0);
        return hashCode;
    }
}
