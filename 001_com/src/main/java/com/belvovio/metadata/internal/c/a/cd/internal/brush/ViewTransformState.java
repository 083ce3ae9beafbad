package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.thirdparty.imaging.runtime.internal.paths.Matrix;
import com.belvovio.metadata.internal.c.a.cd.internal.util.GraphicsUtils;
import java.awt.geom.AffineTransform;

/**
 * Holds the two clip paths plus the matrix, rotation and scale; copy() duplicates all of them, and
 * equality compares every field.
 */
final class ViewTransformState {
    ClipPath origin;
    ClipPath target;
    Matrix source;
    int rotation;
    float scale;

    /**
     * Initializes a new instance of the {@link ViewTransformState} class.
     *
     * @param graphics The graphics context.
     */
    public ViewTransformState(GraphicsContext graphics) {
        this(new ClipPath(), new ClipPath(), graphics);
    }

    /**
     * Initializes a new instance of the {@link ViewTransformState} class.
     *
     * @param origin   Not used; a new path is created.
     * @param target   Not used; a new path is created.
     * @param graphics The graphics context.
     */
    public ViewTransformState(ClipPath origin, ClipPath target, GraphicsContext graphics) {
        // The passed paths are ignored and fresh empty ones are used, so the result never shares
        // path instances with the caller.
        this(new ClipPath(), new ClipPath(), graphics.getTransformMatrix(), graphics.getStrokeJoin(),
                graphics.getStrokeWidth());
    }

    /**
     * Initializes a new instance of the {@link ViewTransformState} class.
     *
     * @param origin   The origin.
     * @param target   The target.
     * @param source   The matrix.
     * @param rotation The rotation.
     * @param scale    The scale.
     */
    public ViewTransformState(ClipPath origin, ClipPath target, Matrix source, int rotation, float scale) {
        this.origin = origin;
        this.target = target;

        // The matrix is stored by reference, not copied, so later changes to it show through this
        // state.
        setState(source, rotation, scale);
    }

    /**
     * Sets the state.
     *
     * @param source   The matrix.
     * @param rotation The rotation.
     * @param scale    The scale.
     */
    public void setState(Matrix source, int rotation, float scale) {
        this.source = source;
        this.rotation = rotation;
        this.scale = scale;
    }

    /**
     * Gets the target path.
     *
     * @return The target path.
     */
    public ClipPath getTarget() {
        return this.target;
    }

    /**
     * Gets this instance as {@link AffineTransform}.
     *
     * @return An instance of {@link AffineTransform}.
     */
    public AffineTransform toAffineTransform() {
        // Reads the current matrix at call time, so setState changes the result of later calls.
        return GraphicsUtils.concatenateUnitScale(this.source.getTransform(), this.rotation, this.scale);
    }

    /**
     * Gets the matrix
     *
     * @return The matrix.
     */
    public Matrix getSource() {
        return this.source;
    }

    /**
     * Gets the rotation.
     *
     * @return The rotation.
     */
    public int getRotation() {
        return this.rotation;
    }

    /**
     * Gets the scale.
     *
     * @return The scale.
     */
    public float getScale() {
        return this.scale;
    }

    /**
     * Gets the origin.
     *
     * @return The origin.
     */
    public ClipPath getOrigin() {
        return this.origin;
    }

    /**
     * Creates a copy from current instance.
     *
     * @return A copy of {@link ViewTransformState}.
     */
    public ViewTransformState copy() {
        // Copies both paths and the matrix so the copy can be changed without affecting this
        // instance.
        return new ViewTransformState(this.origin.copy(), this.target.copy(), this.source.copy(), this.rotation,
                this.scale);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((origin == null) ? 0 : origin.hashCode());
        // The float is hashed by its bit pattern, matching equals, so NaN states hash alike and
        // 0.0 and -0.0 differ.
        result = prime * result + Float.floatToIntBits(scale);
        result = prime * result + rotation;
        result = prime * result + ((source == null) ? 0 : source.hashCode());
        result = prime * result + ((target == null) ? 0 : target.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ViewTransformState)) {
            return false;
        }
        ViewTransformState other = (ViewTransformState) obj;
        // Paths are compared through ClipPath.areEqual rather than equals; hashCode still uses the
        // paths' own hashCode.
        if (this.origin == null) {
            if (other.origin != null) {
                return false;
            }
        } else if (!ClipPath.areEqual(this.origin, other.origin)) {
            return false;
        }
        // Bit comparison rather than ==, so that equals stays consistent with hashCode.
        if (Float.floatToIntBits(scale) != Float.floatToIntBits(other.scale)) {
            return false;
        }
        if (rotation != other.rotation) {
            return false;
        }
        if (this.source == null) {
            if (other.source != null) {
                return false;
            }
        } else if (!this.source.equals(other.source)) {
            return false;
        }

        if (this.target == null) {
            if (other.target != null) {
                return false;
            }
        } else if (!ClipPath.areEqual(this.target, other.target)) {
            return false;
        }
        return true;
    }
}
