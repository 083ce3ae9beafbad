package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

/**
 * The TransformRecord class holds a transformation matrix.
 *
 */
public class TransformRecord extends BitStream {
    /**
     * Set once in the constructor and never replaced, so it is non-null unless a subclass changes
     * it. Callers mutate it through the getter.
     */
    private com.belvovio.metadata.internal.c.a.s.internal.graphics.Matrix matrix;

    /**
     * Initializes a new instance of the {@link TransformRecord} class from bit stream.
     *
     * @param bitStream Bit stream.
     */
    public TransformRecord(BitStream bitStream) {
        super(bitStream);
        this.matrix = new com.belvovio.metadata.internal.c.a.s.internal.graphics.Matrix();
        // The state is copied from the source stream after construction, so this record continues
        // from the same state as that stream.
        setState(bitStream.getState());
    }

    /**
     * Matrix
     */
    public final com.belvovio.metadata.internal.c.a.s.internal.graphics.Matrix getMatrix() {
        return this.matrix;
    }


    /**
     * The matrix is compared by value. Mutating the matrix returned by the getter therefore
     * changes equality and the hash.
     */
    protected final boolean equalsFields(TransformRecord other) {
        return super.equalsFields(other)
               && ObjectUtil.areEqual(this.matrix, other.matrix);
    }

    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param obj The object to compare with the current object.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) return false;
        if (ObjectUtil.referenceEquals(this, obj)) return true;
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) return false;
        return this.equalsFields((TransformRecord) obj);
    }

    /**
     * Hash code.
     *
     * @return Hash code value
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The null check mirrors equalsFields, where two null matrices count as equal.
        result = (result * 397) ^ (this.matrix != null ? this.matrix.hashCode() : 0);
        return result;
    }
}
