/*
 * Holds one IntPoint transform directly on EmfRecord, and compares and hashes it with the base
 * fields.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint;
import com.belvovio.metadata.internal.conversion.engine.render.ms.System.ObjectUtil;

public class TransformRecord extends EmfRecord {
    /**
     * Created along with the record and never replaced, as there is no setter; getTransform
     * returns this same instance every time.
     */
    private IntPoint transform = new IntPoint();

    public final IntPoint getTransform() {
        return transform;
    }

    public TransformRecord(EmfRecord record) {
        super(record);
    }

    protected final boolean isEqual(TransformRecord that) {
        return super.equalsCore(that) && ObjectUtil.areEqual(transform, that.transform);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) return false;
        if (ObjectUtil.referenceEquals(this, obj)) return true;
        if (ObjectUtil.getType(obj) !=
                ObjectUtil.getType(this)) return false;
        return this.isEqual((TransformRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // transform is set when the record is created, so here its own hashCode is XORed into the
        // base hash after that hash is multiplied by 397.
        hashCode = (hashCode * 397) ^ (transform != null ? transform.hashCode() : 0);
        return hashCode;
    }
}
