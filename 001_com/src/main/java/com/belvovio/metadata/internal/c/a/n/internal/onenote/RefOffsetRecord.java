/*
 * Represents a file node pairing a Guid reference with a long offset, both fixed at construction.
 * toBytes writes the header, the reference and the offset through BitConverter.getLongBytes.
 * encodedSize instead adds a fixed 24 to the header size without serializing. accept dispatches to
 * visitRefOffsetRecord, and equals routes same-class arguments to isEqualTo.
 */
package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.arrays2.UInt32Helper;
import com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.ids.Guid;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

public final class RefOffsetRecord extends FileNodeBase<RefOffsetRecord> {
    private Guid reference;

    /**
     * Held as a long and serialized with getLongBytes, while isEqualTo compares it through
     * UInt32Helper.areEqual.
     */
    private long offset;

    public RefOffsetRecord(Context context, Guid reference, long offset) {
        super(context);
        setReference(reference);
        setOffset(offset);
    }

    public Guid getReference() {
        return reference;
    }

    private void setReference(Guid reference) {
        this.reference = reference;
    }

    public long getOffset() {
        return offset;
    }

    private void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * Arithmetic.castTo with argument 10 is applied to the header size and again to its sum with
     * 24. The reference and offset values do not change the result.
     */
    @Override
    public long encodedSize() {
        return Arithmetic.castTo(Arithmetic.castTo(getHeader().getSize(), 10) + 24L, 10);
    }

    @Override
    public void accept(DeclarationVisitor visitor) {
        visitor.visitRefOffsetRecord(this);
    }

    @Override
    public byte[] toBytes() {
        List<Byte> data = new List<Byte>();
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(getHeader().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(getReference().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(BitConverter.getLongBytes(getOffset()))));
        return EnumerableHelper.toArray((IGenericList<Byte>) data);
    }

    /**
     * Gives false for null or a different runtime type, and true for the same instance. Otherwise
     * it requires the header, reference and offset to match, checked in that order.
     */
    public boolean isEqualTo(RefOffsetRecord other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        if (!ObjectUtils.getType(this).isEqualTo(ObjectUtils.getType(other))) {
            return false;
        }

        return getHeader().isEqualTo(other.getHeader()) && getReference().isEqualTo(other.getReference()) && UInt32Helper.areEqual(getOffset(), other.getOffset());
    }

    /**
     * Arguments that are not RefOffsetRecord instances, null among them, are left to the
     * superclass equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RefOffsetRecord) {
            return isEqualTo((RefOffsetRecord) obj);
        }

        return super.equals(obj);
    }
}
