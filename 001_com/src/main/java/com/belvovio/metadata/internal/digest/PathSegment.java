/*
 * Abstract base for path segments: subclasses supply id, index and owning section, and accept
 * hands the segment to a visitor. deepClone makes a shallow copy through Object.clone and then
 * passes it to CloneHelper.deepCopyFields.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.lang.DeepCloneable;

public abstract class PathSegment implements DeepCloneable, Cloneable {
    public abstract int getId();

    public abstract void setId(int i);

    public abstract int getIndex();

    public abstract void setIndex(int i);

    abstract SectionContext getOwner();

    void accept(PathSegmentVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    @Override // com.belvovio.metadata.internal.digest.common.lang.DeepCloneable
    public Object deepClone() throws Exception {
        Object clone = memberwiseClone();
        CloneHelper.deepCopyFields(clone);
        return clone;
    }

    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            // Because the class implements Cloneable, Object.clone does not raise this; the catch
            // turns the checked exception into IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
