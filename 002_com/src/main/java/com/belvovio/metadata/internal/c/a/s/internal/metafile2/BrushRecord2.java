/*
 * Wraps one PointL brush value on an ObjectRecord, compared and hashed together with the inherited
 * fields; it has no toString of its own, so the ObjectRecord string form is used.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.emf.pen.PointL;
import com.belvovio.metadata.internal.conversion.engine.render.ms.System.ObjectUtil;

public class BrushRecord2 extends ObjectRecord {
    private PointL brush;

    public final PointL getBrush() {
        return brush;
    }

    public final void setBrush(PointL value) {
        brush = value;
    }

    public BrushRecord2(EmfRecord record) {
        super(record);
    }

    protected final boolean isEqual(BrushRecord2 that) {
        return super.equalsCore(that) && ObjectUtil.areEqual(brush, that.brush);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) return false;
        if (ObjectUtil.referenceEquals(this, obj)) return true;
        // The two types are compared by reference, so the cast below only runs when
        // ObjectUtil.getType reports the same type for both objects.
        if (ObjectUtil.getType(obj) !=
                ObjectUtil.getType(this)) return false;
        return this.isEqual((BrushRecord2) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        hashCode = (hashCode * 397) ^ (brush != null ? brush.hashCode() : 0);
        return hashCode;
    }
}
