/*
 * Holds a point count, an offset, a stride and a PolyPoint array on top of DataRecord, with a
 * plain setter for each. No field is derived from another: pointCount, offset and stride are
 * stored as given and are not checked against points.length. Equality needs equal base fields
 * through equalsCore, the three numbers and element-wise equal arrays via
 * MetafileHelper.equalObjectArrays; no toString is defined here.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.conversion.engine.render.internal.emf.PolyPoint;
import com.belvovio.metadata.internal.conversion.engine.render.internal.util.MetafileHelper;
import com.belvovio.metadata.internal.conversion.engine.render.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.conversion.engine.render.ms.System.SystemArray;

public class PolygonRecord extends DataRecord {
    private long pointCount;
    private long offset;
    private long stride;
    private PolyPoint[] points;

    public final long getPointCount() {
        return pointCount;
    }

    public final void setPointCount(long value) {
        pointCount = value;
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    public final long getStride() {
        return stride;
    }

    public final void setStride(long value) {
        stride = value;
    }

    public final PolyPoint[] getPoints() {
        return points;
    }

    public final void setPoints(PolyPoint[] value) {
        points = value;
    }

    public PolygonRecord(EmfRecord record) {
        super(record);
    }

    protected final boolean isEqual(PolygonRecord that) {
        return super.equalsCore(that) && pointCount == that.pointCount && offset == that.offset &&
                stride == that.stride && MetafileHelper.equalObjectArrays(points, that.points);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) return false;
        if (ObjectUtil.referenceEquals(this, obj)) return true;
        if (ObjectUtil.getType(obj) !=
                ObjectUtil.getType(this)) return false;
        return this.isEqual((PolygonRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // Each long is cast to int, keeping its low 32 bits, before the usual multiply by 397 and
        // XOR; values that differ only above bit 31, such as 0x100000003L and 3, add the same
        // amount.
        hashCode = (hashCode * 397) ^ (int) pointCount;
        hashCode = (hashCode * 397) ^ (int) offset;
        hashCode = (hashCode * 397) ^ (int) stride;
        hashCode = (hashCode * 397) ^ (points != null ? SystemArray.wrap(points).hashCode() : 0);
        return hashCode;
    }
}
