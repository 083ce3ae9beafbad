/*
 * Adds a single long object identifier to an identified record and includes it in equality and
 * hashing.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.ported.library.core.ms.System.ObjectUtil;

public class ObjectIdRecord extends IdentifiedRecord {
    private long objectId;

    public ObjectIdRecord(EmfRecord source) {
        super(source);
    }

    public final long getObjectId() {
        return objectId;
    }

    public final void setObjectId(long value) {
        objectId = value;
    }

    protected final boolean equalsFields(ObjectIdRecord other) {
        return super.equalsBaseFields(other) && objectId == other.objectId;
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

        return equalsFields((ObjectIdRecord) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Only the low 32 bits of the identifier enter the hash, so identifiers 1 and 0x100000001
        // hash alike while equals still tells them apart.
        result = (result * 397) ^ (int) objectId;
        return result;
    }
}
