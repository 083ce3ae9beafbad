package com.belvovio.metadata.internal.c.a.cd.internal.u3d;

import com.belvovio.metadata.internal.c.a.cd.Vector3F;
import com.belvovio.metadata.internal.libs.graphics.threed.internal.arrays.ObjectExtensions;
import com.belvovio.metadata.internal.conversion2.CloneableValue;

/**
 * Bounding Sphere
 */
public class BoundingSphere extends CloneableValue implements Cloneable {

    /**
     * Center
     */
    public Vector3F center = new Vector3F();
    /**
     * Radius
     */
    public float radius;

    /**
     * Creates new instance of this class.
     *
     * @return New instance of this class.
     */
    public BoundingSphere copy() {
        BoundingSphere result = new BoundingSphere();
        this.copyTo(result);
        return result;
    }

    /**
     * The center is copied into the target's existing vector, so target.center must be non-null
     * and is never shared with the source.
     */
    public void copyTo(BoundingSphere target) {
        center.CloneTo(target.center);
        target.radius = this.radius;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * The radius is compared with ==, so a NaN radius never equals itself.
     */
    private boolean equalsFields(BoundingSphere other) {
        return
                ObjectExtensions.equals(other.center, this.center)
                        && this.radius == other.radius;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BoundingSphere)) {
            return false;
        }
        // The cast cannot produce null because of the instanceof check above.
        return equalsFields(((BoundingSphere) ((obj instanceof BoundingSphere) ? obj : null)));
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Checks two instances of the type for equality.
     *
     * @param left  The first instance.
     * @param right The second instance.
     * @return <c>true</c> if instances are equals; otherwise, <c>false</c>.
     */

    public static boolean areEqual(BoundingSphere left, BoundingSphere right) {
        // Throws NullPointerException when left is null.
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object obj) {
        this.copyTo((BoundingSphere) obj);
    }

}
