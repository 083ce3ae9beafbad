/*
 * Represents a node made of its header alone: encodedSize and toBytes both come straight from the
 * header, and accept makes a single visit with no children. Equality needs the same runtime class
 * and an equal header; arguments of other types are left to the base class.
 */
package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.arrays2.ObjectUtils;

/// <summary>
/// Node that consists of its header only.
/// </summary>
public final class ObjectDeclarationSimple extends FileNodeBase<ObjectDeclarationSimple> {
    public ObjectDeclarationSimple(Context context) {
        super(context);
    }

    @Override
    public long encodedSize() {
        // The size equals the header size because nothing follows the header.
        return getHeader().getSize();
    }

    @Override
    public void accept(DeclarationVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public byte[] toBytes() {
        return getHeader().toBytes();
    }

    public boolean contentEquals(ObjectDeclarationSimple other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        if (!ObjectUtils.getType(this).isEqualTo(ObjectUtils.getType(other))) {
            return false;
        }
        return getHeader().isEqualTo(other.getHeader());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectDeclarationSimple) {
            return contentEquals((ObjectDeclarationSimple) obj);
        }
        return super.equals(obj);
    }
}
