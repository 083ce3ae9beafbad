package com.belvovio.metadata.internal.geometry.contour;

import com.belvovio.metadata.internal.core.api.shared.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.core.api.shared.internal.hashing.HashHelper;

/**
 * 3-dimensional vector.
 */
public class Vector3 extends ChartRendererBase {
    /**
     * Plain mutable fields; setters change the instance in place, so holders share any change
     * unless they take copy().
     */
    private float xComponent;
    private float yComponent;
    private float zComponent;

    /**
     * Constructs a vector.
     */
    public Vector3() {
    }

    /**
     * Constructs a vector.
     *
     * @param value The X, Y, and Z values.
     */
    public Vector3(float value) {
        setX(value);
        setY(value);
        setZ(value);
    }

    /**
     * Constructs a vector.
     *
     * @param x The X value.
     * @param y The Y value.
     * @param z The Z value.
     */
    public Vector3(float x, float y, float z) {
        setX(x);
        setY(y);
        setZ(z);
    }

    public final float getX() {
        return xComponent;
    }

    public final void setX(float value) {
        xComponent = value;
    }

    public final float getY() {
        return yComponent;
    }

    public final void setY(float value) {
        yComponent = value;
    }

    public final float getZ() {
        return zComponent;
    }

    public final void setZ(float value) {
        zComponent = value;
    }

    /**
     * Returns a new vector and leaves this one unchanged.
     */
    public final Vector3 normalize() {
        float length = (float) MathHelper.sqrt(getX() * getX() + getY() * getY() + getZ() * getZ());
        // A zero-length vector gives (0,0,0) instead of NaN components from dividing by zero.
        if (length > 0) {
            return new Vector3(getX() / length, getY() / length, getZ() / length);
        } else {
            return new Vector3(0.0f);
        }
    }

    /**
     * Negates a vector.
     *
     * @param value A <see cref="Vector3"/> instance to negate.
     * @return The resulting <see cref="Vector3"/>.
     */
    public static Vector3 negate(Vector3 value) {
        return new Vector3(-value.getX(), -value.getY(), -value.getZ());
    }

    /**
     * Adds one vector to another.
     *
     * @param a The first <see cref="Vector3"/> to add.
     * @param b The second <see cref="Vector3"/> to add.
     * @return The resulting <see cref="Vector3"/>.
     */
    public static Vector3 add(Vector3 a, Vector3 b) {
        return new Vector3(a.getX() + b.getX(), a.getY() + b.getY(), a.getZ() + b.getZ());
    }

    /**
     * Subtracts one vector from another.
     *
     * @param a The <see cref="Vector3"/> to subtract from.
     * @param b The <see cref="Vector3"/> to subtract.
     * @return The resulting <see cref="Vector3"/>.
     */
    public static Vector3 subtract(Vector3 a, Vector3 b) {
        return new Vector3(a.getX() - b.getX(), a.getY() - b.getY(), a.getZ() - b.getZ());
    }

    /**
     * Multiplies a vector by a scalar value.
     *
     * @param source The instance <see cref="Vector3"/> to scale.
     * @param scalar The scalar value.
     * @return The resulting <see cref="Vector3"/>.
     */
    public static Vector3 scale(Vector3 source, float scalar) {
        return new Vector3(source.getX() * scalar, source.getY() * scalar, source.getZ() * scalar);
    }

    /**
     * Multiplies a vector by a scalar value.
     *
     * @param scalar The scalar value.
     * @param source The instance <see cref="Vector3"/> to scale.
     * @return The resulting <see cref="Vector3"/>.
     */
    public static Vector3 scale(float scalar, Vector3 source) {
        return new Vector3(source.getX() * scalar, source.getY() * scalar, source.getZ() * scalar);
    }

    /**
     * Divides a vector by a scalar value.
     *
     * @param source The instance <see cref="Vector3"/> to scale.
     * @param scalar The scalar value.
     */
    public static Vector3 divide(Vector3 source, float scalar) {
        // Dividing by 0 gives infinities or NaN per float rules, with no check.
        return new Vector3(source.getX() / scalar, source.getY() / scalar, source.getZ() / scalar);
    }

    /**
     * Calculates the dot product between two vectors.
     *
     * @param a The first <see cref="Vector3"/> to multiply.
     * @param b The second <see cref="Vector3"/> to multiply.
     * @return The resulting single floating point value.
     */
    public static float dot(Vector3 a, Vector3 b) {
        return a.getX() * b.getX() + a.getY() * b.getY() + a.getZ() * b.getZ();
    }

    /**
     * Calculates the cross product between two vectors.
     *
     * @param a The first <see cref="Vector3"/> to multiply.
     * @param b The second <see cref="Vector3"/> to multiply.
     * @return The resulting <see cref="Vector3"/>.
     */
    public static Vector3 cross(Vector3 a, Vector3 b) {
        return new Vector3(a.getY() * b.getZ() - a.getZ() * b.getY(), a.getZ() * b.getX() - a.getX() * b.getZ(),
                a.getX() * b.getY() - a.getY() * b.getX());
    }

    /**
     * Copies the contents of the vector into a destination structure.
     *
     * @param destination The destination <see cref="Vector3"/> for the copy operation.
     */
    public void copyTo(Vector3 destination) {
        // Writes straight into the destination's fields, so destination must not be null; the
        // existing object is updated, which is how callers fill pre-made array slots.
        destination.xComponent = xComponent;
        destination.yComponent = yComponent;
        destination.zComponent = zComponent;
    }

    /**
     * Creates a copy of the vector.
     *
     * @return A new <see cref="Vector3"/> identical to this one.
     */
    public Vector3 copy() {
        Vector3 result = new Vector3();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(Vector3 other) {
        // Exact float equality: NaN never equals itself here, yet 0.0f and -0.0f compare equal.
        return xComponent == other.xComponent
                && yComponent == other.yComponent
                && zComponent == other.zComponent;
    }

    @Override
    public int hashCode() {
        // Hash built from the same three fields equality compares.
        return HashHelper.combine(xComponent, yComponent, zComponent);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj))
            return false;

        if (ObjectUtil.referenceEquals(this, obj))
            return true;

        if (!(obj instanceof Vector3))
            return false;

        return sameAs((Vector3) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
