/*
 * Represents a file node that pairs an ObjectIdentity with a long offset. The identity is copied
 * when stored and copied again on every read, so callers never hold the stored instance itself.
 * toBytes writes the header, the identity's bytes and the offset through getLongBytes. encodedSize
 * adds a fixed 8 to the header size.
 */
package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.arrays2.UInt32Helper;
import com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectIdentity;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

public final class SourceOffsetRecord extends FileNodeBase<SourceOffsetRecord> {
    // kept and handed out only as copies
    private ObjectIdentity source = new ObjectIdentity();

    private long offset;

    /**
     * source must be non-null, since copy is called on it at once. The stored value ends up a copy
     * of a copy, replacing the default instance from the field initializer.
     */
    public SourceOffsetRecord(Context context, ObjectIdentity source, long offset) {
        super(context);
        setSource(source.copy());
        setOffset(offset);
    }

    public ObjectIdentity getSource() {
        return source.copy();
    }

    private void setSource(ObjectIdentity source) {
        this.source = source.copy();
    }

    public long getOffset() {
        return offset;
    }

    private void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * Adds 8 to the header size. Arithmetic.castTo with argument 10 is applied to the header size
     * and again to the sum.
     */
    @Override
    public long encodedSize() {
        return Arithmetic.castTo(Arithmetic.castTo(getHeader().getSize(), 10) + 8L, 10);
    }

    @Override
    public void accept(DeclarationVisitor visitor) {
        visitor.visitSourceOffsetRecord(this);
    }

    @Override
    public byte[] toBytes() {
        List<Byte> data = new List<Byte>();
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(getHeader().toBytes())));
        // getSource returns a fresh copy, so the identity bytes come from a copy rather than the
        // stored instance.
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(getSource().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(BitConverter.getLongBytes(getOffset()))));
        return EnumerableHelper.toArray((IGenericList<Byte>) data);
    }

    /**
     * Null or another runtime type gives false, and the same instance gives true. Otherwise the
     * header, identity and offset are compared in order, with the identities taken as copies from
     * both sides.
     */
    public boolean isEqualTo(SourceOffsetRecord other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        if (!ObjectUtils.getType(this).isEqualTo(ObjectUtils.getType(other))) {
            return false;
        }

        return getHeader().isEqualTo(other.getHeader()) && getSource().isEqualTo(other.getSource().copy()) && UInt32Helper.areEqual(getOffset(), other.getOffset());
    }

    /**
     * Arguments that are not SourceOffsetRecord instances, and null, go to the superclass equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SourceOffsetRecord) {
            return isEqualTo((SourceOffsetRecord) obj);
        }

        return super.equals(obj);
    }
}
