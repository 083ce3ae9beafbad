/*
 * Abstract base that adds a TransformMatrix to an EmfRecord, appends it to the text form, and
 * includes it in equality and hashing. ModifyTransformRecord calls its contentEquals to check the
 * header and transform, and builds its own hashCode on the one here.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.emf.pen.TransformMatrix;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public abstract class TransformRecord2 extends EmfRecord
{
    /**
     * Only subclasses can call this; it passes the EmfRecord on to EmfRecord's constructor.
     */
    protected TransformRecord2(EmfRecord metafile)
    {
        super(metafile);
    }

    private TransformMatrix transform;
    
    /**
     * Gets the transform.
     */
    public final TransformMatrix getTransform()
    {
        return transform;
    }
    
    /**
     * Sets the transform.
     */
    public final void setTransform(TransformMatrix value)
    {
        transform = value;
    }

    /**
     * Returns a {@link String} that represents this instance.
     */
    @Override
    public String toString() {
        // If super.toString() yields "Base", the result is "Base, Xform: " followed by the
        // transform's text.
        return StringHelper.format("{0}, Xform: {1}", new Object[] {super.toString(), this.transform});
    }

    protected final boolean contentEquals(TransformRecord2 other) {
        return super.equalsHeader(other)
                && ObjectUtil.areEqual(this.transform, other.transform);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj))
            return false;
        if (ObjectUtil.referenceEquals(this, obj))
            return true;
        // Because this class is abstract, this check passes only when both objects share the same
        // concrete type as reported by ObjectUtil.getType.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
            return false;
        return contentEquals((TransformRecord2)obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // A null transform adds 0 after the base hash is multiplied by 0x18D (397).
        hashCode = hashCode * 0x18D ^ (this.transform != null ? transform.hashCode() : 0);
        return hashCode;
    }
}
