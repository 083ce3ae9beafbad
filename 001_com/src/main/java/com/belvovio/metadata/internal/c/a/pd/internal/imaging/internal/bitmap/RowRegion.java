/*
 * Describes where a rectangle's pixel bytes lie in a raster stream: the absolute offset of its
 * first row, the signed step between rows, byte counts, the starting bit shift and whether a row
 * ends on a byte boundary. RasterStreamReader.getRowRegion fills the fields through package
 * access; this class only copies, compares and hashes them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

public class RowRegion extends CloneableBase {
    long byteOffset;
    /**
     * Signed step from one image row to the next; negative for bottom-up bitmaps.
     */
    long stride;
    /**
     * May reach to the full stride, padding included, when the rectangle touches the right edge.
     */
    int byteLength;
    int bitShift;
    boolean endsOnByte;
    /**
     * Bytes that hold the rectangle's pixels, never extended to the stride.
     */
    int spanBytes;

    public RowRegion() {
    }

    public RowRegion(RowRegion other) {
        this.byteOffset = other.byteOffset;
        this.stride = other.stride;
        this.byteLength = other.byteLength;
        this.bitShift = other.bitShift;
        this.endsOnByte = other.endsOnByte;
        this.spanBytes = other.spanBytes;
    }

    public int getByteLength() {
        return this.byteLength;
    }

    public int getBitShift() {
        return this.bitShift;
    }


    public void copyTo(RowRegion target) {
        target.byteOffset = this.byteOffset;
        target.stride = this.stride;
        target.byteLength = this.byteLength;
        target.bitShift = this.bitShift;
        target.endsOnByte = this.endsOnByte;
        target.spanBytes = this.spanBytes;
    }

    public RowRegion copy() {
        return new RowRegion(this);
    }

    private boolean fieldsEqual(RowRegion other) {
        return (((((((other.byteOffset == this.byteOffset) && other.stride == this.stride)
            && other.byteLength == this.byteLength) && other.bitShift == this.bitShift)
            && other.endsOnByte == this.endsOnByte) && other.spanBytes == this.spanBytes));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof RowRegion)) {
            return false;
        }

        RowRegion s = (RowRegion)obj;
        return this.fieldsEqual(s);
    }

    @Override
    public int hashCode() {
        // Hashes only offset, alignment flag and stride; since equals compares these too, equal
        // regions hash equal.
        return (int)(this.byteOffset ^ (this.endsOnByte ? 1 : 0) ^ this.stride);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyTo((RowRegion)target);
    }
}
