package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

/**
 * ObjectHandle is an internal class that contains an EMF object handle.
 *
 */
public class ObjectHandle extends EmfObjectBase {
    /**
     * A long holds the handle so that the full unsigned 32-bit range fits.
     */
    private long handle;

    public ObjectHandle(EmfRecord parent) {
        super(parent);
    }

    /**
     * An EMF object handle.
     */
    public final long getHandle() {
        return this.handle;
    }

    public final void setHandle(long value) {
        this.handle = value;
    }

    protected final boolean equalsFields(ObjectHandle other) {
        return super.equalsFields(other)
               && this.handle == other.handle;
    }

    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param obj The object to compare with the current object.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) return false;
        if (ObjectUtil.referenceEquals(this, obj)) return true;
        // The types must match exactly, which keeps equals symmetric across subclasses.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) return false;
        return this.equalsFields((ObjectHandle) obj);
    }

    /**
     * Hash code.
     *
     * @return Hash code value
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Only the low 32 bits of the handle reach the hash. This is consistent with equals, which
        // compares the whole value.
        result = (result * 397) ^ ((int) this.handle);
        return result;
    }
}
