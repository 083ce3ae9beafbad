/*
 * Extends a file header with a rectangle, an offset, an array of RectRecord polygons and raw
 * bytes. Construction copies an existing header. Equality and hashing extend the header's own
 * comparison with these four fields.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.emf.pen.RectRecord;
import com.belvovio.metadata.internal.ported.library.core.internal.util.MetafileHelper;
import com.belvovio.metadata.internal.ported.library.core.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.ported.library.core.ms.System.SystemArray;

public class PolyPolygonRecord extends FileHeader {
    private IntRect brush;
    private long offset7;
    private RectRecord[] polygons;
    private byte[] data;

    /**
     * The header goes to the base constructor, and its comment identifier and public comment
     * identifier are then copied again through the setters. Both therefore match the source header
     * after construction.
     */
    public PolyPolygonRecord(FileHeader fileHeader) {
        super(fileHeader);
        setCommentIdentifier(fileHeader.getCommentIdentifier());
        setPublicCommentIdentifier(fileHeader.getPublicCommentIdentifier());
    }

    public final IntRect getBrush() {
        return brush;
    }

    public final void setBrush(IntRect value) {
        brush = value;
    }

    /**
     * The accessors named Offset2 read and write the field offset7.
     */
    public final long getOffset2() {
        return offset7;
    }

    public final void setOffset2(long value) {
        offset7 = value;
    }

    public final RectRecord[] getPolygons() {
        return polygons;
    }

    public final void setPolygons(RectRecord[] value) {
        polygons = value;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    /**
     * Uses the header's isEqualFields for the inherited part. It then compares the polygon arrays
     * with MetafileHelper.equalObjectArrays and the bytes with equalByteArrays.
     */
    protected final boolean equalsFields(PolyPolygonRecord other) {
        return super.isEqualFields(other)
                && ObjectUtil.equalObjects(brush, other.brush)
                && offset7 == other.offset7
                && MetafileHelper.equalObjectArrays(polygons, other.polygons)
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

        return equalsFields((PolyPolygonRecord) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = (result * 397) ^ (brush == null ? 0 : brush.hashCode());
        result = (result * 397) ^ (int) offset7;
        // Null arrays add 0; otherwise the hash of the SystemArray wrapper is folded in with the
        // same 397 multiplier.
        result = (result * 397) ^ (polygons == null ? 0 : SystemArray.wrap(polygons).hashCode());
        result = (result * 397) ^ (data == null ? 0 : SystemArray.wrap(data).hashCode());
        return result;
    }
}
