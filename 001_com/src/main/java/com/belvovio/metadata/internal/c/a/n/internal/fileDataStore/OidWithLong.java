/*
 * Pairs an object identity with a value that is stored as a long but serialised in four bytes
 * after the identity's bytes. The identity is deep-copied on every get and set. Equality needs the
 * same runtime class, an equal identity and equal values.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.Equatable;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.arrays2.UInt32Helper;
import com.belvovio.metadata.internal.c.a.n.internal.conversion.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

/**
 Object identity followed by a four-byte value */
public class OidWithLong implements Equatable<OidWithLong>, BinaryStructure {

    /**
     * Byte length the value takes in toBytes; getSize adds it to the identity's size.
     */
    public static final byte FIXED_SIZE = 4;
    private ObjectIdentity oid = new ObjectIdentity();
    public ObjectIdentity getOid() {
        return oid.deepClone();
    }
    private void setOid(ObjectIdentity value) {
        oid = value.deepClone();
    }
    /**
     * Held as a long, but only the low 32 bits are written; e.g. 0x100000005 is written as the
     * four bytes of 5.
     */
    private long value;
    public long getValue() {
        return value;
    }
    private void setValue(long _value) {
        value = _value;
    }

    // Size of structure
    @Override
    public long getSize() {
        // Identity size plus the four value bytes.
        return Arithmetic.truncate(Arithmetic.truncate((long) getOid().getSize(), 10) +
                                Arithmetic.truncate(FIXED_SIZE, 6), 10);
    }



    public OidWithLong(ObjectIdentity oid, long value) {
        setOid(oid.deepClone());
        setValue(value);
    }

    // Get bytes
    @Override
    public byte[] toBytes() {
        // Identity bytes come first, so the value occupies the last four bytes.
        List<Byte> result = new List<Byte>();
        result.addRange(SystemArray.toGenericList(SystemArray.wrap(getOid().toBytes())));
        // The value is a long, so it is narrowed to serialise it at the FIXED_SIZE of 4 bytes.
        result.addRange(SystemArray.toGenericList(SystemArray.wrap(BitConverter.getBytes((int) getValue()))));
        return EnumerableHelper.toByteArray((IGenericList<Byte>) result);
    }

    // Equality
    public boolean valueEquals(OidWithLong other) {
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
        return getOid().valueEquals(other.getOid().deepClone()) && UInt32Helper.equals(getValue(), other.getValue());
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof OidWithLong) {
            return valueEquals((OidWithLong) other);
        }
        // Any argument that is not an OidWithLong falls back to Object identity.
        return super.equals(other);
    }

}
