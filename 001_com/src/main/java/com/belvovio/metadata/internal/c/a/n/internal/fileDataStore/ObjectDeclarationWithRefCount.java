/*
 * Holds an object identity with a packed index and count, two reference flags and reserved values.
 * toBytes writes the identity's bytes, a packed field, then a four-byte block whose first two bits
 * are the flags. The packed field keeps only the low 10 bits of jci and the low 4 bits of odcs.
 * reserved1 and reserved2 take part in equality and toString but are not written by toBytes.
 * toObjectDeclaration2 builds the descriptor-based form from a type code made from jci, dropping
 * odcs and the reserved values.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.BoolEquality;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.Equatable;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.StringExtensions;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.arrays2.UInt32Helper;
import com.belvovio.metadata.internal.c.a.n.internal.conversion.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.internal.encoding2.TextBuilder;
import com.belvovio.metadata.internal.c.a.n.system.collections.BitArray;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

/**
 Object declaration structure with reference count */
public class ObjectDeclarationWithRefCount implements Equatable<ObjectDeclarationWithRefCount> {
    /**
     * Copied on every read and write, so callers never share the stored identity.
     */
    private ObjectIdentity oid = new ObjectIdentity();
    public ObjectIdentity getOid() {
        return oid.deepClone();
    }
    private void setOid(ObjectIdentity value) {
        oid = value.deepClone();
    }

    /**
     * Only the low 10 bits reach toBytes; toObjectDeclaration2 applies no 0x3FF mask to it.
     */
    private long jci;
    public long getJci() {
        return jci;
    }
    private void setJci(long value) {
        jci = value;
    }
    /**
     * Only the low 4 bits survive toBytes.
     */
    private long odcs;
    public long getOdcs() {
        return odcs;
    }
    private void setOdcs(long value) {
        odcs = value;
    }
    /**
     * Kept for equality and toString; toBytes does not write it.
     */
    private long reserved1;
    public long getReserved1() {
        return reserved1;
    }
    private void setReserved1(long value) {
        reserved1 = value;
    }
    private boolean hasOidReferences;
    public boolean getHasOidReferences() {
        return hasOidReferences;
    }
    private void setHasOidReferences(boolean value) {
        hasOidReferences = value;
    }
    private boolean hasOsidReferences;
    public boolean getHasOsidReferences() {
        return hasOsidReferences;
    }
    private void setHasOsidReferences(boolean value) {
        hasOsidReferences = value;
    }
    private BitArray reserved2;
    public BitArray getReserved2() {
        return reserved2;
    }
    private void setReserved2(BitArray value) {
        reserved2 = value;
    }

    // Size of structure
    public long getSize() {
        // Identity size plus the six bytes that follow it in toBytes.
        return Arithmetic.truncate(Arithmetic.truncate((long) getOid().getSize(), 10) +
        6L, 10);
    }

    public ObjectDeclarationWithRefCount(ObjectIdentity oid, long jci, long odcs, long reserved1, boolean hasOidReferences, boolean hasOsidReferences, BitArray reserved2)  {
        setOid(oid.deepClone());
        setJci(jci);
        setOdcs(odcs);
        setReserved1(reserved1);
        setHasOidReferences(hasOidReferences);
        setHasOsidReferences(hasOsidReferences);
        setReserved2(reserved2);

    }

    // Get bytes
    public byte[] toBytes() {
        // Ten is a starting capacity only; the list grows with longer identities.
        List<Byte> result = new List<Byte>(10);

        // Identity bytes come first, then the packed field. For example, jci 0x405 and odcs 3 give
        // (0x405 & 0x3FF) | (3 << 10) = 0x005 | 0xC00 = 0xC05, so bits of either value beyond its
        // width are dropped.
        result.addRange(SystemArray.toGenericList(SystemArray.wrap(getOid().toBytes())));
        // jci fills the low 10 bits, odcs the next 4 bits
        result.addRange(SystemArray.toGenericList(SystemArray.wrap(BitConverter.getBytes(Arithmetic.widen(Long.valueOf(Arithmetic.truncate(Long.valueOf(
                Arithmetic.truncate(Long.valueOf(Arithmetic.truncate(Long.valueOf(Arithmetic.truncate(Long.valueOf(getJci()), 10) & 0x3FFL), 10) << 0), 10)
                | Arithmetic.truncate(Long.valueOf(Arithmetic.truncate(Long.valueOf(Arithmetic.truncate(Long.valueOf(getOdcs()), 10) & 0xFL), 10) << 10), 10)), 10)), 10)))));
        // Four zero bytes that the flag bits are copied over.
        result.addRange(SystemArray.toGenericList(SystemArray.wrap(new byte[4])));
        // Bits 0 and 1 carry the flags and the other 30 stay false, so reserved2 is not written.
        BitArray a = new BitArray(32);
        a.set(0, getHasOidReferences());
        a.set(1, getHasOsidReferences());
        byte[] bytes = EnumerableHelper.toByteArray((IGenericList<Byte>) result);
        // The copy starts at absolute byte 6 of the buffer, not at an offset derived from the
        // identity's length, and covers bytes 6 to 9.
        a.copyTo(SystemArray.wrap(bytes), 6);

        return bytes;
    }

    // Equality
    public boolean valueEquals(ObjectDeclarationWithRefCount other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        // Exact runtime classes must match, so an instance of a subclass never compares equal.
        if (!(ObjectUtils.typeOf(this).equals(ObjectUtils.typeOf(other)))) {
            return false;
        }
        // Compares every field, including the reserved values that toBytes leaves out.
        return getOid().valueEquals(other.getOid().deepClone()) && UInt32Helper.equals(getJci(), other.getJci()) && UInt32Helper.equals(getOdcs(), other.getOdcs()) && UInt32Helper.equals(getReserved1(), other.getReserved1()) && BoolEquality.equals(getHasOidReferences(), other.getHasOidReferences()) && BoolEquality.equals(getHasOsidReferences(), other.getHasOsidReferences()) && EnumerableHelper.sequenceEqual(getReserved2(), other.getReserved2());
    }


    @Override
    public boolean equals(Object other) {
        if (other instanceof ObjectDeclarationWithRefCount) {
            return valueEquals((ObjectDeclarationWithRefCount) other);
        }
        // Other types fall back to Object identity.
        return super.equals(other);
    }


    @Override
    public String toString() {
        TextBuilder b1 = new TextBuilder();
        String format = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";
        b1.append(StringExtensions.format(CultureData.getInvariant(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", new Object[]{"Oid", StringExtensions.replace(getOid().toString(), "\r\n", "\r\n\t")}));
        b1.append(StringExtensions.format(CultureData.getInvariant(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", new Object[]{"Jci", Arithmetic.toText(Long.valueOf(getJci()))}));
        b1.append(StringExtensions.format(CultureData.getInvariant(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", new Object[]{"Odcs", Arithmetic.toText(Long.valueOf(getOdcs()))}));
        b1.append(StringExtensions.format(CultureData.getInvariant(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", new Object[]{"FReserved1", Arithmetic.toText(Long.valueOf(getReserved1()))}));
        b1.append(StringExtensions.format(CultureData.getInvariant(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", new Object[]{"FHasOidReferences", Arithmetic.toText(Boolean.valueOf(getHasOidReferences()))}));
        b1.append(StringExtensions.format(CultureData.getInvariant(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", new Object[]{"FHasOsidReferences", Arithmetic.toText(Boolean.valueOf(getHasOsidReferences()))}));
        // reserved2 is inserted through its own string form rather than as hex bytes.
        b1.append(StringExtensions.format(CultureData.getInvariant(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", new Object[]{"FReserved2", getReserved2()}));
        return StringExtensions.format(CultureData.getInvariant(), "<ObjectDeclarationWithRefCountBody>{0}\r\n</ObjectDeclarationWithRefCountBody>", new Object[]{b1.join("\r\n", "\r\n\t")});
    }

    /**
     * Carries over the identity and both flags, while the result gets six zero reserved bits from
     * the four-argument ObjectDeclaration2 constructor. For example, jci 0x12 gives code 0x20012,
     * whose attribute in the new descriptor is 0x12.
     */
    public ObjectDeclaration2 toObjectDeclaration2() {
        // The jci is combined with the 0x20000 type bit
        ObjectDeclaration2 od = new ObjectDeclaration2(getOid().deepClone(),
                new ObjectDeclaration(Arithmetic.truncate(Long.valueOf(Arithmetic.truncate(Long.valueOf(getJci()), 10) | Arithmetic.truncate(Integer.valueOf(0x20000), 9)), 10)), getHasOidReferences(), getHasOsidReferences());

        return od;
    }
}
