/*
 * Holds a rectangle, a region data size, an ihBrush value and a PolygonPathRecord with the region
 * data. It provides a labelled text form, value equality and a hash over these fields after the
 * base ones.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.emf.pen.PolygonPathRecord;
import com.belvovio.metadata.internal.ported.library.core.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.ported.library.core.ms.System.StringHelper;

public class RegionRecord2 extends RecordBase {
    private IntRect brush;
    /**
     * The stored size is not checked against regionData; callers set the two independently.
     */
    private long regionDataSize;
    private long ihBrush;
    private PolygonPathRecord regionData;

    public RegionRecord2(EmfRecord source) {
        super(source);
    }

    public final IntRect getBrush() {
        return brush;
    }

    public final void setBrush(IntRect value) {
        brush = value;
    }

    public final long getRegionDataSize() {
        return regionDataSize;
    }

    public final void setRegionDataSize(long value) {
        regionDataSize = value;
    }

    public final long getIhBrush() {
        return ihBrush;
    }

    public final void setIhBrush(long value) {
        ihBrush = value;
    }

    public final PolygonPathRecord getRegionData() {
        return regionData;
    }

    public final void setRegionData(PolygonPathRecord value) {
        regionData = value;
    }

    /**
     * Uses the getters and labels brush as Bounds, regionDataSize as RgnDataSize and regionData as
     * RgnData. The text therefore shows those labels rather than the field names.
     */
    public String toString() {
        return StringHelper.format("{0}, Bounds: {1}, RgnDataSize: {2}, IhBrush: {3}, RgnData: {4}",
                super.toString(), getBrush(), getRegionDataSize(), getIhBrush(), getRegionData());
    }

    /**
     * The order mirrors hashCode: base fields, brush, size, ihBrush, then the region data through
     * ObjectUtil.equalObjects.
     */
    protected final boolean equalsFields(RegionRecord2 other) {
        return super.equalsBaseFields(other)
                && ObjectUtil.equalObjects(brush, other.brush)
                && regionDataSize == other.regionDataSize
                && ihBrush == other.ihBrush
                && ObjectUtil.equalObjects(regionData, other.regionData);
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

        return equalsFields((RegionRecord2) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Both long fields fold in only their low 32 bits, and null objects add 0.
        result = (result * 397) ^ (brush == null ? 0 : brush.hashCode());
        result = (result * 397) ^ (int) regionDataSize;
        result = (result * 397) ^ (int) ihBrush;
        result = (result * 397) ^ (regionData == null ? 0 : regionData.hashCode());
        return result;
    }
}
