/*
 * Pairs an object identity with one byte value and writes them as the identity's bytes followed by
 * that byte. The identity is deep-copied on every get and set. Equality requires the same runtime
 * class, an equal identity and the same byte.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

import com.belvovio.metadata.internal.arrays2.ByteUtils;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.Equatable;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.conversion.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

/**
 Object identity followed by a single byte value */
public class OidWithByte implements Equatable<OidWithByte>, BinaryStructure {

    /**
     * Byte length of the value part, which getSize adds to the identity's size.
     */
    public static final byte FIXED_SIZE = 1;
    private ObjectIdentity oid = new ObjectIdentity();
    public ObjectIdentity getOid() {
        return oid.deepClone();
    }
    private void setOid(ObjectIdentity value) {
        oid = value.deepClone();
    }

    /**
     * Written unchanged as the last byte of toBytes.
     */
    private byte value;
    public byte getValue() {
        return value;
    }
    private void setValue(byte _value) {
        value = _value;
    }

    // Size of structure
    @Override
    public long getSize() {
        // For example, an identity of size n gives n + 1.
        return Arithmetic.truncate(Arithmetic.truncate((long) getOid().getSize(), 10) +
                Arithmetic.truncate(FIXED_SIZE, 6), 10);
    }



    public OidWithByte(ObjectIdentity oid, byte value) {
        setOid(oid.deepClone());
        setValue(value);
    }

    // Get bytes
    @Override
    public byte[] toBytes() {
        // No initial capacity is given. The identity's bytes go in first, so the value lands at
        // the final index.
        List<Byte> result = new List<Byte>();
        result.addRange(SystemArray.toGenericList(SystemArray.wrap(getOid().toBytes())));
        result.addItem(getValue());
        return EnumerableHelper.toByteArray((IGenericList<Byte>) result);
    }

    // Equality
    public boolean valueEquals(OidWithByte other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        // Exact runtime class must match, so a subclass instance is never equal.
        if (!(ObjectUtils.typeOf(this).equals(ObjectUtils.typeOf(other)))) {
            return false;
        }
        return getOid().valueEquals(other.getOid().deepClone()) && ByteUtils.equals(getValue(), other.getValue());
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof OidWithByte) {
            return valueEquals((OidWithByte) other);
        }
        // Any argument that is not an OidWithByte falls back to Object identity.
        return super.equals(other);
    }

}
