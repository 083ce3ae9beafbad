/*
 * Represents a file node of three Guid references and two 32-bit integers: two references, then
 * the two integers, then the third reference. All five fields are set once through private setters
 * in the constructor. toBytes serializes in that layout, and encodedSize adds a fixed 66 to the
 * header size. accept calls visitTripleRecord, and equals and isEqualTo compare the header and all
 * five fields.
 */
package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.arrays2.Equality;
import com.belvovio.metadata.internal.arrays2.IntEquality;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.ids.Guid;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

public final class TripleRecord extends FileNodeBase<TripleRecord> {
    private Guid firstRef;

    private Guid secondRef;

    /**
     4 bytes
     */
    private int firstValue;

    /**
     4 bytes
     */
    private int secondValue;

    /**
     * Declared after the integers and written after them too, so it ends the serialized body.
     */
    private Guid thirdRef;

    /**
     * Argument order follows the field layout, so thirdRef comes last even though it is a
     * reference like the first two.
     */
    public TripleRecord(Context context, Guid firstRef, Guid secondRef, int firstValue, int secondValue, Guid thirdRef) {
        super(context);
        setFirstRef(firstRef);
        setSecondRef(secondRef);
        setFirstValue(firstValue);
        setSecondValue(secondValue);
        setThirdRef(thirdRef);
    }

    public Guid getFirstRef() {
        return firstRef;
    }

    private void setFirstRef(Guid firstRef) {
        this.firstRef = firstRef;
    }

    public Guid getSecondRef() {
        return secondRef;
    }

    private void setSecondRef(Guid secondRef) {
        this.secondRef = secondRef;
    }

    public int getFirstValue() {
        return firstValue;
    }

    private void setFirstValue(int firstValue) {
        this.firstValue = firstValue;
    }

    public int getSecondValue() {
        return secondValue;
    }

    private void setSecondValue(int secondValue) {
        this.secondValue = secondValue;
    }

    public Guid getThirdRef() {
        return thirdRef;
    }

    private void setThirdRef(Guid thirdRef) {
        this.thirdRef = thirdRef;
    }

    /**
     * Arithmetic.castTo with argument 10 is applied to the header size and again to its sum with
     * 66. The field contents play no part.
     */
    @Override
    public long encodedSize() {
        return Arithmetic.castTo(Arithmetic.castTo(getHeader().getSize(), 10) + 66L, 10);
    }

    @Override
    public void accept(DeclarationVisitor visitor) {
        visitor.visitTripleRecord(this);
    }

    /**
     * firstValue is encoded with getBytes and secondValue with getUnsignedBytes, as in PairRecord.
     * Appending in another order would change the byte layout.
     */
    @Override
    public byte[] toBytes() {
        List<Byte> data = new List<Byte>();
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(getHeader().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(getFirstRef().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(getSecondRef().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(BitConverter.getBytes(getFirstValue()))));
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(BitConverter.getUnsignedBytes(getSecondValue()))));
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(getThirdRef().toBytes())));
        return EnumerableHelper.toArray((IGenericList<Byte>) data);
    }

    /**
     * Null or a different runtime type yields false, and the same instance yields true. Otherwise
     * the header, the first two references, both integers and the third reference are compared in
     * that order, stopping at the first difference.
     */
    public boolean isEqualTo(TripleRecord other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        if (!ObjectUtils.getType(this).isEqualTo(ObjectUtils.getType(other))) {
            return false;
        }

        // firstValue is compared with Equality and secondValue with IntEquality. This matches the
        // split between getBytes and getUnsignedBytes in toBytes.
        return getHeader().isEqualTo(other.getHeader()) && getFirstRef().isEqualTo(other.getFirstRef()) && getSecondRef().isEqualTo(other.getSecondRef()) && Equality.areEqual(getFirstValue(), other.getFirstValue()) && IntEquality.areEqual(getSecondValue(), other.getSecondValue()) && getThirdRef().isEqualTo(other.getThirdRef());
    }

    /**
     * Arguments that are not TripleRecord instances, and null, are handed to the superclass
     * equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TripleRecord) {
            return isEqualTo((TripleRecord) obj);
        }

        return super.equals(obj);
    }
}
