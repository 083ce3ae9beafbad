/*
 * Wraps a 32-bit object type code. Built from a code, it splits the code into a 16-bit attribute,
 * reference flags and reserved bits. The field constructors instead set those parts directly,
 * beside a separate id. toBytes and toString use only the low 32 bits of objectId, so the
 * attribute, flags and reserved bits never reach the output on their own. Two fixed tables are
 * filled once when the class loads. They let callers ask whether a code is listed as carrying
 * references or as carrying none, and a code can appear in neither list.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.BoolEquality;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.Equatable;
import com.belvovio.metadata.internal.arrays2.IntEquality;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.ByteReader;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.system.collections.BitArray;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericCollection;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

import java.util.Arrays;

/**
 Object type descriptor structure (Jcid) */
public class ObjectDeclaration implements Equatable<ObjectDeclaration>, BinaryStructure {
    /**
     * Codes reported by isRefType, matched by exact value, so a code with any extra high bits set
     * does not match. Static blocks run in textual order, so this table is full before the second
     * block runs.
     */
    private static final IGenericCollection<Long> refTypeCodes = new List<Long>();

    /**
     * Codes reported by isNoRefType. No code here also appears in refTypeCodes, so at most one of
     * the two lookups is true for a given code.
     */
    private static final IGenericCollection<Long> noRefTypeCodes;

    /**
     * Low 16 bits of the code when built from one; e.g. code 0x61234 gives attribute 0x1234.
     */
    private int attribute;
    public int getAttribute() {
        return attribute;
    }
    private void setAttribute(int value) {
        attribute = value;
    }
    /**
     * The whole code as given. toBytes and toString use only its low 32 bits, so any bits above
     * 0xFFFFFFFF are cut when written.
     */
    private long objectId;
    public long getObjectId() {
        return objectId;
    }
    private void setObjectId(long value) {
        objectId = value;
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
    private boolean flagOne;
    public boolean getFlagOne() {
        return flagOne;
    }
    private void setFlagOne(boolean value) {
        flagOne = value;
    }
    private boolean flagTwo;
    public boolean getFlagTwo() {
        return flagTwo;
    }
    private void setFlagTwo(boolean value) {
        flagTwo = value;
    }
    private boolean flagThree;
    public boolean getFlagThree() {
        return flagThree;
    }
    private void setFlagThree(boolean value) {
        flagThree = value;
    }
    /**
     * Eleven bits from the code and seven-argument constructors. The eight-argument constructor
     * keeps whatever array it is given, and valueEquals compares these arrays element by element.
     */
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
        // Always 4, which matches the four bytes of a jcid; toBytes writes the low 32 bits of
        // objectId, so the two agree in length.
        return 4;
    }

    static {
        refTypeCodes.addItem(0x6000BL);
        refTypeCodes.addItem(0x6002CL);
        refTypeCodes.addItem(0x6000CL);
        refTypeCodes.addItem(0x60019L);
        refTypeCodes.addItem(0x6000DL);
        refTypeCodes.addItem(0x60011L);
        refTypeCodes.addItem(0x6000EL);
        refTypeCodes.addItem(0x60022L);
        refTypeCodes.addItem(0x60023L);
        refTypeCodes.addItem(0x60024L);
        refTypeCodes.addItem(0x60035L);
        refTypeCodes.addItem(0x12004DL);
        refTypeCodes.addItem(0x120043L);
        refTypeCodes.addItem(0x60012L);

    }

    static {
        noRefTypeCodes = new List<Long>();
        noRefTypeCodes.addItem(0x20030L);
        noRefTypeCodes.addItem(0x2003EL);
        noRefTypeCodes.addItem(0x60037L);
        noRefTypeCodes.addItem(0x20044L);
        noRefTypeCodes.addItem(0x20031L);
        noRefTypeCodes.addItem(0x60007L);
        noRefTypeCodes.addItem(0x6003CL);
        noRefTypeCodes.addItem(0x20046L);
        noRefTypeCodes.addItem(0x420001L);
        noRefTypeCodes.addItem(0x220001L);
    }

    /**
     * Fields are read from the little-endian bytes of code in order: a 16-bit attribute, five
     * booleans, then 11 reserved bits. The whole code is also kept as objectId, and toBytes writes
     * only that value back out.
     */
    public ObjectDeclaration(long code)  {
        setObjectId(code);
        byte[] bytes = BitConverter.getBytes(code);
        ByteReader reader = new ByteReader(Arrays.copyOfRange(bytes, 2, bytes.length));
        // The attribute is the low 16 bits; the reader starts at the byte after it.
        setAttribute((int) (code & 0xFFFF));
        // The order of these reads fixes which part of the code each flag takes, so they must stay
        // in this sequence.
        setHasOidReferences(reader.readBoolean());
        setHasOsidReferences(reader.readBoolean());
        setFlagOne(reader.readBoolean());
        setFlagTwo(reader.readBoolean());
        setFlagThree(reader.readBoolean());
        setReservedBits(reader.readBits(11));
    }

    /**
     * Takes each part separately. Nothing checks that the attribute and flags agree with id, and
     * toBytes writes only id.
     */
    public ObjectDeclaration(int attribute, long id, boolean hasOidReferences, boolean hasOsidReferences, boolean f1, boolean f2, boolean f3, BitArray reservedBits)  {
        setAttribute(attribute);
        setObjectId(id);
        setHasOidReferences(hasOidReferences);
        setHasOsidReferences(hasOsidReferences);
        setFlagOne(f1);
        setFlagTwo(f2);
        setFlagThree(f3);
        setReservedBits(reservedBits);
    }

    /**
     * Same as the full constructor, but starts with eleven reserved bits from a new BitArray.
     */
    public ObjectDeclaration(int attribute, long id, boolean hasOidReferences, boolean hasOsidReferences, boolean f1, boolean f2, boolean f3)  {
        setAttribute(attribute);
        setObjectId(id);
        setHasOidReferences(hasOidReferences);
        setHasOsidReferences(hasOsidReferences);
        setFlagOne(f1);
        setFlagTwo(f2);
        setFlagThree(f3);
        setReservedBits((new BitArray(11)));
    }

    /**
     * True only when jcid equals one of the listed no-reference codes exactly.
     */
    public static boolean isNoRefType(long jcid) {
        return noRefTypeCodes.containsItem(jcid);
    }

    /**
     * True only for an exact match in refTypeCodes; a code absent from both tables gives false
     * here and from isNoRefType.
     */
    public static boolean isRefType(long jcid) {
        return refTypeCodes.containsItem(jcid);
    }

    // Get bytes
    @Override
    public byte[] toBytes() {
        // The cast to int keeps the low 32 bits, giving the four bytes that getSize reports.
        return BitConverter.getBytes((int) getObjectId());
    }

    // Equality
    public boolean valueEquals(ObjectDeclaration other) {
        // A null argument is never equal, and the same instance short-circuits to true before any
        // field comparison.
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        return IntEquality.equals(getAttribute(), other.getAttribute())
                && getObjectId() == other.getObjectId()
                && BoolEquality.equals(getHasOidReferences(), other.getHasOidReferences())
                && BoolEquality.equals(getHasOsidReferences(), other.getHasOsidReferences())
                && BoolEquality.equals(getFlagOne(), other.getFlagOne())
                && BoolEquality.equals(getFlagTwo(), other.getFlagTwo())
                && BoolEquality.equals(getFlagThree(), other.getFlagThree())
                && EnumerableHelper.sequenceEqual(getReservedBits(), other.getReservedBits());
    }

    // ToString
    @Override
    public String toString() {
        // Prints the low 32 bits as eight zero-padded hex digits, e.g. objectId 0x1234 becomes
        // 0x00001234.
        return String.format("0x%08x", Integer.valueOf((int) getObjectId()));
    }
}
