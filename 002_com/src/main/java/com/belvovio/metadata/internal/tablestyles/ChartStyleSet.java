/*
 * Holds a fill outline and line metrics, and gives the pair value semantics. Cloning builds a new
 * instance and fills it through copyTo, so the clone has its own member objects. Equality and
 * hashing compare the same two members, which keeps equals and hashCode consistent.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.tablestyles.internal.hashing.Hashes;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;

class ChartStyleSet extends ChartRendererBase {
    public GlyphOutline fillFormat;
    public GlyphMetrics lineFormat;

    public ChartStyleSet() {
        this.fillFormat = new GlyphOutline();
        this.lineFormat = new GlyphMetrics();
    }

    /**
     * Passes other's existing members as the targets, so other's members must be non-null, which
     * the constructor guarantees.
     */
    public void copyTo(ChartStyleSet other) {
        this.fillFormat.copyTo(other.fillFormat);
        this.lineFormat.copyTo(other.lineFormat);
    }

    public ChartStyleSet deepClone() {
        ChartStyleSet clone = new ChartStyleSet();
        this.copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return this.deepClone();
    }

    private boolean sameContents(final ChartStyleSet other) {
        return ObjectUtil.equals(other.fillFormat, this.fillFormat)
                && ObjectUtil.equals(other.lineFormat, this.lineFormat);
    }

    @Override
    public int hashCode() {
        return Hashes.hash(this.fillFormat, this.lineFormat);
    }

    @Override
    public boolean equals(final Object obj) {
        // Null is rejected first, then identity short-circuits, and the type check guards the cast
        // that follows.
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof ChartStyleSet)) {
            return false;
        }
        return this.sameContents((ChartStyleSet) obj);
    }

    @Override
    public Object Clone() {
        return this.deepClone();
    }
}
