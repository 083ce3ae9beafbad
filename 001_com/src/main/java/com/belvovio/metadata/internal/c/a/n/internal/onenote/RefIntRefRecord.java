/*
 * Represents a file node holding a Guid reference, a 32-bit integer and a second Guid reference,
 * in that order. The constructor sets all three through private setters, and nothing changes them
 * later. toBytes serializes the header and the fields in that same order. encodedSize adds 44 to
 * the header size in unsigned 32-bit arithmetic, and visitors reach the record through
 * visitRefIntRefRecord.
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

public final class RefIntRefRecord extends FileNodeBase<RefIntRefRecord> {
    private Guid firstRef;
    /**
     4 bytes
     */
    private int firstValue;
    private Guid secondRef;

    public RefIntRefRecord(Context context, Guid firstRef, int firstValue, Guid secondRef) {
        super(context);
        setFirstRef(firstRef);
        setFirstValue(firstValue);
        setSecondRef(secondRef);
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

    public Guid getSecondRef() {
        return secondRef;
    }

    private void setSecondRef(Guid secondRef) {
        this.secondRef = secondRef;
    }

    /**
     * Reads the header size as unsigned 32 bits, adds 44 and masks the sum back to 32 bits. A size
     * of 20 yields 64, and 0xFFFFFFF0 yields 0x10000001C, which wraps to 0x1C.
     */
    @Override
    public long encodedSize() {
        return (getHeader().getSize() & 0xffffffffL) + 44L & 0xffffffffL;
    }

    @Override
    public void accept(DeclarationVisitor visitor) {
        visitor.visitRefIntRefRecord(this);
    }

    /**
     * The integer sits between the two references in the output, following field order rather than
     * grouping the references together.
     */
    @Override
    public byte[] toBytes() {
        List<Byte> data = new List<Byte>();
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(getHeader().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(getFirstRef().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(BitConverter.getBytes(getFirstValue()))));
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(getSecondRef().toBytes())));
        return EnumerableHelper.toArray((IGenericList<Byte>) data);
    }

    /**
     * Null or a different runtime type gives false, and the same instance gives true. Otherwise
     * header, firstRef, firstValue and secondRef are compared in order until one differs.
     */
    public boolean isEqualTo(RefIntRefRecord other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        if (!ObjectUtils.getType(this).isEqualTo(ObjectUtils.getType(other))) {
            return false;
        }

        return getHeader().isEqualTo(other.getHeader()) && getFirstRef().isEqualTo(other.getFirstRef()) && Equality.areEqual(getFirstValue(), other.getFirstValue()) && getSecondRef().isEqualTo(other.getSecondRef());
    }

    /**
     * Objects that are not RefIntRefRecord instances, and null, go to the superclass equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RefIntRefRecord) {
            return isEqualTo((RefIntRefRecord) obj);
        }

        return super.equals(obj);
    }
}
