/*
 * Pairs an integer type code with an optional payload record. The encoded size is 4 bytes plus the
 * payload's size. Equality requires the exact same class, an equal code and an equal payload.
 */
package com.belvovio.metadata.internal.brushdata;

import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

/**
 * Represents EMF+ object.
 */
public class TypedObjectData extends ObjectDataBase {
    private int typeCode;
    private RecordBase payload;

    public final int getTypeCode() {
        return this.typeCode;
    }

    public final void setTypeCode(int value) {
        this.typeCode = value;
    }

    public final RecordBase getPayload() {
        return this.payload;
    }

    public final void setPayload(RecordBase value) {
        this.payload = value;
    }


    protected final boolean isEqualTo(TypedObjectData obj) {
        // Payloads are compared with ObjectUtil.areEqual, so two null payloads match.
        return this.getTypeCode() == obj.getTypeCode() && ObjectUtil.areEqual(this.getPayload(), obj.getPayload());
    }

    /**
     * Determines whether the specified object is equal to this instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) {
            return false;
        }

        return this.isEqualTo((TypedObjectData) obj);
    }

    @Override
    public int hashCode() {
        // The type code times 397, XORed with the payload hash; a null payload counts as 0.
        int hash = this.getTypeCode()
                * 397
                ^ (this.getPayload() != null ? this.getPayload().hashCode() : 0);
        return hash;
    }

    @Override
    public int sizeInBytes() {
        // Example: a 16-byte payload gives 20, and with no payload the result is the fixed 4
        // bytes.
        return (this.getPayload() != null ? 4 + this.getPayload().sizeInBytes() : 4);
    }

    public TypedObjectData() {
    }
}
