/*
 * Pairs an object identity with a type descriptor and two reference flags. It serialises them as
 * the identity's bytes, the descriptor's four bytes, then one byte carrying the flags. The
 * identity is copied on every get and set, so callers cannot change the stored one through a
 * returned or passed-in instance. Equality compares every field including the reserved bits,
 * though toBytes writes only the two flag bits into the last byte. toString renders each field as
 * a tagged, indented block.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

import com.belvovio.metadata.internal.c.a.n.internal.arrays2.BoolEquality;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.Equatable;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.StringExtensions;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.conversion.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.internal.encoding2.TextBuilder;
import com.belvovio.metadata.internal.c.a.n.system.collections.BitArray;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

/**
 Extended object declaration structure */
public class ObjectDeclaration2 implements Equatable<ObjectDeclaration2>, BinaryStructure {
    /**
     * Starts as a fresh identity, which each constructor replaces; every read returns a deep copy.
     */
    private ObjectIdentity oid = new ObjectIdentity();
    public ObjectIdentity getOid() {
        return oid.deepClone();
    }
    /**
     * Package-private, so other code in this package can swap the identity; the value is
     * deep-copied before it is stored.
     */
    void setOid(ObjectIdentity value) {
        oid = value.deepClone();
    }
    private ObjectDeclaration jcid;
    public ObjectDeclaration getJcid() {
        return jcid;
    }
    private void setJcid(ObjectDeclaration value) {
        jcid = value;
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
    private BitArray reservedBits;
    public BitArray getReservedBits() {
        return reservedBits;
    }
    private void setReservedBits(BitArray value) {
        reservedBits = value;
    }

    // Size of structure
    @Override
    public long getSize() {
        // Identity size plus descriptor size plus the flag byte. With the four-byte descriptor
        // this is the identity's size plus 5, the same three parts toBytes appends.
        return Arithmetic.truncate(Arithmetic.truncate(Arithmetic.truncate(Arithmetic.truncate((long) getOid().getSize(), 10) +
                                  Arithmetic.truncate((long) getJcid().getSize(), 10), 10), 10) +
        1L, 10);
    }

    public ObjectDeclaration2(ObjectIdentity oid, ObjectDeclaration jcid, boolean hasOidReferences, boolean hasOsidReferences, BitArray reservedBits)  {
        setOid(oid.deepClone());
        setJcid(jcid);
        setHasOidReferences(hasOidReferences);
        setHasOsidReferences(hasOsidReferences);
        setReservedBits(reservedBits);
    }

    public ObjectDeclaration2(ObjectIdentity oid, ObjectDeclaration jcid, boolean hasOidReferences, boolean hasOsidReferences)  {
        setOid(oid.deepClone());
        setJcid(jcid);
        setHasOidReferences(hasOidReferences);
        setHasOsidReferences(hasOsidReferences);
        // Six reserved bits plus the two flags make up the eight bits of the trailing byte.
        setReservedBits(new BitArray(6));

    }

    @Override
    public byte[] toBytes() {
        // Nine is only a starting capacity; the list grows if the identity's bytes are longer.
        List<Byte> result = new List<Byte>(9);
        result.addRange(SystemArray.toGenericList(SystemArray.wrap(getOid().toBytes())));
        result.addRange(SystemArray.toGenericList(SystemArray.wrap(getJcid().toBytes())));
        // Placeholder byte that the flag bits are copied over below.
        result.addItem((byte) 0x00);
        // Bits 0 and 1 hold the flags and the other six stay false, so reservedBits are not
        // written.
        BitArray a = new BitArray(8);
        a.set(0, getHasOidReferences());
        a.set(1, getHasOsidReferences());
        byte[] bytes = EnumerableHelper.toByteArray((IGenericList<Byte>) result);
        // Flags are written into the trailing byte
        a.copyTo(SystemArray.wrap(bytes), bytes.length - 1);

        return bytes;
    }


    public boolean valueEquals(ObjectDeclaration2 other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        // Exact runtime classes must match, so an instance of a subclass never equals an instance
        // of this class.
        if (!(ObjectUtils.typeOf(this).equals(ObjectUtils.typeOf(other)))) {
            return false;
        }
        // The other identity, already a copy from getOid, is cloned again before comparing; the
        // reserved bits take part even though toBytes leaves them out.
        return getOid().valueEquals(other.getOid().deepClone())
                && getJcid().valueEquals(other.getJcid())
                && BoolEquality.equals(getHasOidReferences(), other.getHasOidReferences())
                && BoolEquality.equals(getHasOsidReferences(), other.getHasOsidReferences())
                && EnumerableHelper.sequenceEqual(getReservedBits(), other.getReservedBits());
    }


    @Override
    public boolean equals(Object other) {
        if (other instanceof ObjectDeclaration2) {
            return valueEquals((ObjectDeclaration2) other);
        }
        // Any argument that is not an ObjectDeclaration2 falls back to Object identity, which is
        // false for every other object.
        return super.equals(other);
    }


    @Override
    public String toString() {
        TextBuilder b1 = new TextBuilder();
        String format = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";
        b1.append(StringExtensions.format(CultureData.getInvariant(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", new Object[]{"Oid", StringExtensions.replace(getOid().toString(), "\r\n", "\r\n\t")}));
        b1.append(StringExtensions.format(CultureData.getInvariant(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", new Object[]{"Jcid", StringExtensions.replace(getJcid().toString(), "\r\n", "\r\n\t")}));
        b1.append(StringExtensions.format(CultureData.getInvariant(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", new Object[]{"FHasOidReferences", Arithmetic.toText(Boolean.valueOf(getHasOidReferences()))}));
        b1.append(StringExtensions.format(CultureData.getInvariant(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", new Object[]{"FHasOsidReferences", Arithmetic.toText(Boolean.valueOf(getHasOsidReferences()))}));
        // One byte holds up to eight reserved bits, enough for the six set by the shorter
        // constructor.
        byte[] reserved2 = new byte[1];
        getReservedBits().copyTo(SystemArray.wrap(reserved2), 0);
        b1.append(StringExtensions.format(CultureData.getInvariant(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", new Object[]{"FReserved2", EnumerableHelper.toHexString(reserved2)}));
        // Wraps all the field blocks in an ObjectDeclaration2Body element.
        return StringExtensions.format(CultureData.getInvariant(), "<ObjectDeclaration2Body>{0}\r\n</ObjectDeclaration2Body>", new Object[]{b1.join("\r\n", "\r\n\t")});
    }
}
