/*
 * Holds the fields of a pattern record: an offset, an ExtendedHeader named brush, a width, a
 * height and raw bytes. Equality and hashing cover all five after the base fields, while
 * unsupportedRead refuses to read at all.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.ported.library.core.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ExtendedHeader;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.ported.library.core.internal.util.MetafileHelper;
import com.belvovio.metadata.internal.ported.library.core.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.ported.library.core.ms.System.SystemArray;

public class DibPatternRecord extends ExtRecordBase {
    private long offset;
    private ExtendedHeader brush;
    private long width;
    private long height;
    /**
     * The array reference is kept as given, not copied, so outside changes to it affect equality
     * and hashing.
     */
    private byte[] data;

    public DibPatternRecord(EmfRecord source) {
        super(source);
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    public final ExtendedHeader getBrush() {
        return brush;
    }

    public final void setBrush(ExtendedHeader value) {
        brush = value;
    }

    public final long getWidth() {
        return width;
    }

    public final void setWidth(long value) {
        width = value;
    }

    public final long getHeight() {
        return height;
    }

    public final void setHeight(long value) {
        height = value;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    /**
     * Compares in declaration order, base fields first, with the bytes compared through
     * MetafileHelper.equalByteArrays.
     */
    protected final boolean equalsFields(DibPatternRecord other) {
        return super.equalsBaseFields(other)
                && offset == other.offset
                && ObjectUtil.equalObjects(brush, other.brush)
                && width == other.width
                && height == other.height
                && MetafileHelper.equalByteArrays(data, other.data);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectUtil.classOf(obj) != ObjectUtil.classOf(this)) {
            return false;
        }

        return equalsFields((DibPatternRecord) obj);
    }

    @Override
    public int hashCode() {
        // Width and height are long values folded in as their low 32 bits, so sizes that differ
        // only above bit 31 collide in the hash, though equals still separates them.
        int result = super.hashCode();
        result = (result * 397) ^ (int) offset;
        result = (result * 397) ^ (brush == null ? 0 : brush.hashCode());
        result = (result * 397) ^ (int) width;
        result = (result * 397) ^ (int) height;
        result = (result * 397) ^ (data == null ? 0 : SystemArray.wrap(data).hashCode());
        return result;
    }

    /**
     * Always throws NotSupportedException and ignores options. It never returns a value, so any
     * caller must avoid it or catch the exception.
     */
    public final Object unsupportedRead(RenderOptions options) {
        throw new NotSupportedException();
    }
}
