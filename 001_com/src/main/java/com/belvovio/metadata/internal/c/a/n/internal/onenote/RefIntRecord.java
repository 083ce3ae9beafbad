/*
 * Represents a file node with one Guid reference and one 32-bit integer, both fixed at
 * construction through private setters. toBytes emits the header, the reference and the integer.
 * encodedSize derives the length from the header size plus 24 in unsigned 32-bit arithmetic.
 * equals and isEqualTo compare the header and both fields.
 */
package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.arrays2.Equality;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.c.a.n.internal.ids.Guid;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

public final class RefIntRecord extends FileNodeBase<RefIntRecord> {
    private Guid firstRef;
    /**
     4 bytes
     */
    private int firstValue;

    public RefIntRecord(Context context, Guid firstRef, int firstValue) {
        super(context);
        setFirstRef(firstRef);
        setFirstValue(firstValue);
    }

    public Guid getFirstRef() {
        return firstRef;
    }

    private void setFirstRef(Guid firstRef) {
        this.firstRef = firstRef;
    }

    public int getFirstValue() {
        return firstValue;
    }

    private void setFirstValue(int firstValue) {
        this.firstValue = firstValue;
    }

    /**
     * Masks the header size to an unsigned 32-bit value, adds 24 and masks again, because + binds
     * tighter than &. A header size of 16 gives 40, while 0xFFFFFFF0 gives 0x100000008, which
     * wraps to 8.
     */
    @Override
    public long encodedSize() {
        return (getHeader().getSize() & 0xffffffffL) + 24L & 0xffffffffL;
    }

    @Override
    public void accept(DeclarationVisitor visitor) {
        visitor.visitRefIntRecord(this);
    }

    /**
     * Header bytes come first, then the reference, then the integer through BitConverter.getBytes.
     * Reordering the appends changes the byte layout.
     */
    @Override
    public byte[] toBytes() {
        List<Byte> data = new List<Byte>();
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(getHeader().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(getFirstRef().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(BitConverter.getBytes(getFirstValue()))));
        return EnumerableHelper.toArray((IGenericList<Byte>) data);
    }

    /**
     * Returns false for null, true for the same instance and false for a different runtime type.
     * It then compares the header, reference and value, with && stopping at the first mismatch.
     */
    public boolean isEqualTo(RefIntRecord other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        if (!ObjectUtils.getType(this).isEqualTo(ObjectUtils.getType(other))) {
            return false;
        }

        return getHeader().isEqualTo(other.getHeader()) && getFirstRef().isEqualTo(other.getFirstRef()) && Equality.areEqual(getFirstValue(), other.getFirstValue());
    }

    /**
     * Anything that is not a RefIntRecord, null included, is judged by the superclass equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RefIntRecord) {
            return isEqualTo((RefIntRecord) obj);
        }

        return super.equals(obj);
    }
}
