/*
 * Represents a file node made of one Guid reference after the header, fixed at construction.
 * encodedSize sums the header's size and the reference's own getSize, so the length follows the
 * reference rather than a fixed constant. toBytes emits the header bytes followed by the reference
 * bytes.
 */
package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.ids.Guid;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

public final class SingleRefRecord extends FileNodeBase<SingleRefRecord> {
    private Guid reference;

    public SingleRefRecord(Context context, Guid reference) {
        super(context);
        setReference(reference);
    }

    public Guid getReference() {
        return reference;
    }

    private void setReference(Guid reference) {
        this.reference = reference;
    }

    /**
     * No constant is added here, unlike the other record classes. Each term and the sum pass
     * through Arithmetic.castTo with argument 10.
     */
    @Override
    public long encodedSize() {
        return Arithmetic.castTo(Arithmetic.castTo(getHeader().getSize(), 10) + Arithmetic.castTo(getReference().getSize(), 10), 10);
    }

    @Override
    public void accept(DeclarationVisitor visitor) {
    }

    @Override
    public byte[] toBytes() {
        List<Byte> data = new List<Byte>();
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(getHeader().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(getReference().toBytes())));
        return EnumerableHelper.toArray((IGenericList<Byte>) data);
    }

    /**
     * Null or another runtime type gives false, and the same instance gives true. Otherwise the
     * header and reference must both match.
     */
    public boolean isEqualTo(SingleRefRecord other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        if (!ObjectUtils.getType(this).isEqualTo(ObjectUtils.getType(other))) {
            return false;
        }

        return getHeader().isEqualTo(other.getHeader()) && getReference().isEqualTo(other.getReference());
    }

    /**
     * Other types and null fall back to the superclass equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SingleRefRecord) {
            return isEqualTo((SingleRefRecord) obj);
        }

        return super.equals(obj);
    }
}
