package com.belvovio.metadata.internal.c.a.cd.internal.u3d;

import com.belvovio.metadata.internal.c.a.cd.Vector4F;
import com.belvovio.metadata.internal.libs.graphics.threed.internal.arrays.ObjectExtensions;
import com.belvovio.metadata.internal.conversion2.CloneableValue;

/**
 * Defines the view parameters.
 */
public class ViewParams extends CloneableValue implements Cloneable {

    /**
     * The Interpolation key
     */
    public long key;
    /**
     * Projection Vector4F
     */
    public Vector4F vector = new Vector4F();
    /**
     * Projection scale
     */
    public float scale;
    /**
     * Projection bias
     */
    public float bias;

    /**
     * Creates new instance of this class.
     *
     * @return New instance of this class.
     */
    public ViewParams copy() {
        ViewParams result = new ViewParams();
        this.copyTo(result);
        return result;
    }

    /**
     * The vector is copied into target.vector, so that field must be non-null and the copy shares
     * no vector with the source.
     */
    public void copyTo(ViewParams target) {
        target.key = this.key;
        this.vector.CloneTo(target.vector);
        target.scale = this.scale;
        target.bias = this.bias;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Scale and bias are compared with ==, so NaN values never match.
     */
    private boolean equalsFields(ViewParams other) {
        return
                other.key == this.key
                        && ObjectExtensions.equals(other.vector, this.vector)
                        && other.scale == this.scale
                        && other.bias == this.bias;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ViewParams)) {
            return false;
        }
        // The cast cannot produce null because of the instanceof check above.
        return equalsFields(((ViewParams) ((obj instanceof ViewParams) ? obj : null)));
    }

    @Override
    public int hashCode() {
        // Equal instances may hash differently because equals is field-based and this hash is not.
        return super.hashCode();
    }

    /**
     * Checks two instances of the type for equality.
     *
     * @param left  The first instance.
     * @param right The second instance.
     * @return <c>true</c> if instances are equals; otherwise, <c>false</c>.
     */

    public static boolean areEqual(ViewParams left, ViewParams right) {
        // Throws NullPointerException when left is null.
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object obj) {
        this.copyTo((ViewParams) obj);
    }

}
