/*
 * Adds one IntRect bounds value to the data RecordBase already holds and gives it value semantics:
 * toString appends the bounds to the base text, equals requires the same type, equal base fields
 * through equalsCore and equal bounds, and hashCode folds the bounds into the base hash.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.conversion.engine.render.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.conversion.engine.render.ms.System.StringHelper;

public class BoundsRecord extends RecordBase {
    private IntRect bounds;

    public final IntRect getBounds() {
        return bounds;
    }

    public final void setBounds(IntRect value) {
        bounds = value;
    }

    public BoundsRecord(EmfRecord record) {
        super(record);
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, Bounds: {1}", super.toString(), getBounds());
    }

    protected final boolean isEqual(BoundsRecord that) {
        return super.equalsCore(that) && ObjectUtil.areEqual(this.bounds, that.bounds);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) return false;
        if (ObjectUtil.referenceEquals(this, obj)) return true;
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
            return false;
        return this.isEqual((BoundsRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // A null bounds adds 0; for example, a base hash of 1 and a bounds hash of 2 give (1 *
        // 397) ^ 2 = 399.
        hashCode = (hashCode * 397) ^ (bounds != null ? bounds.hashCode() : 0);
        return hashCode;
    }
}
