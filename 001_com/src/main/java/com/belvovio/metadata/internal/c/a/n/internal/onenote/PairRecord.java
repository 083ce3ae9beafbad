/*
 * Represents a file node holding two Guid references and two 32-bit integers. The record can
 * serialize itself, report its encoded length, dispatch to a visitor and compare itself with
 * another record. The constructor sets all four fields through private setters, so they cannot
 * change afterwards. toBytes lays out the header and then the fields. encodedSize works out the
 * length from the header size plus a fixed 46, without building the bytes. equals hands PairRecord
 * arguments to isEqualTo and everything else to the superclass.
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

public final class PairRecord extends FileNodeBase<PairRecord> {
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

    public PairRecord(Context context, Guid firstRef, Guid secondRef, int firstValue, int secondValue) {
        super(context);
        setFirstRef(firstRef);
        setSecondRef(secondRef);
        setFirstValue(firstValue);
        setSecondValue(secondValue);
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

    /**
     * Adds the fixed 46 to the header's size. Arithmetic.castTo with argument 10 is applied to the
     * header size and again to the sum. The field values never affect the result.
     */
    @Override
    public long encodedSize() {
        return Arithmetic.castTo(Arithmetic.castTo(getHeader().getSize(), 10) + 46L, 10);
    }

    @Override
    public void accept(DeclarationVisitor visitor) {
        visitor.visitPairRecord(this);
    }

    /**
     * Appends the header bytes, firstRef, secondRef, firstValue and secondValue in that order,
     * then copies the list to an array. Changing the order of the appends changes the byte layout.
     */
    @Override
    public byte[] toBytes() {
        List<Byte> data = new List<Byte>();
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(getHeader().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(getFirstRef().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(getSecondRef().toBytes())));
        // firstValue goes through getBytes but secondValue through getUnsignedBytes. isEqualTo
        // keeps the same split, using Equality for the first and IntEquality for the second.
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(BitConverter.getBytes(getFirstValue()))));
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(BitConverter.getUnsignedBytes(getSecondValue()))));
        return EnumerableHelper.toArray((IGenericList<Byte>) data);
    }

    /**
     * Rejects null, accepts the same instance and rejects a different runtime type. Otherwise it
     * compares the header, both references and both values in order, stopping at the first
     * mismatch.
     */
    public boolean isEqualTo(PairRecord other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        if (!ObjectUtils.getType(this).isEqualTo(ObjectUtils.getType(other))) {
            return false;
        }

        return getHeader().isEqualTo(other.getHeader()) && getFirstRef().isEqualTo(other.getFirstRef()) && getSecondRef().isEqualTo(other.getSecondRef()) && Equality.areEqual(getFirstValue(), other.getFirstValue()) && IntEquality.areEqual(getSecondValue(), other.getSecondValue());
    }

    /**
     * Null and any object that is not a PairRecord fall through to the superclass equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PairRecord) {
            return isEqualTo((PairRecord) obj);
        }

        return super.equals(obj);
    }
}
