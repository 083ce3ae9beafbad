package com.belvovio.metadata.internal.drawing.elements;

import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.metadata.internal.external.cad.cd.internal.builders.ElementContext;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;

/**
 * Base model class for parsed XpsModel DTO.
 */
public abstract class DrawableElement extends ElementContext {

    /**
     * The context is handed to the base first, so element subclasses can read cached resources as
     * soon as their own constructor runs.
     */
    protected DrawableElement(ElementContext cachedResources) {
        super(cachedResources);
    }

    /**
     * Gets the transform.
     *
     * @return The transform.
     */
    public abstract Matrix2 getTransform();

    /**
     * Gets the name.
     *
     * @return The name.
     */
    public abstract String getName();

    /**
     * These fields back only the default bound accessors. Subclasses that override the compute and
     * set methods keep bounds in their own fields instead.
     */
    private Vector3D maxBound;
    private Vector3D minBound;

    /**
     * Gets the max bound.
     *
     * @return The max bound.
     */
    public final Vector3D getMaxBound() {
        return computeMaxBound();
    }

    /**
     * Gets the min bound.
     *
     * @return The min bound.
     */
    public final Vector3D getMinBound() {
        return computeMinBound();
    }

    /**
     * Computes the max bound.
     *
     * @return The computed max bound.
     */
    protected Vector3D computeMaxBound() {
        return maxBound;
    }

    /**
     * Sets the max bound.
     *
     * @param value The value.
     */
    protected void setMaxBound(Vector3D value) {
        maxBound = value;
    }

    /**
     * Computes the min bound.
     *
     * @return The computed min bound.
     */
    protected Vector3D computeMinBound() {
        return minBound;
    }

    /**
     * Sets the min bound.
     *
     * @param value The value.
     */
    protected void setMinBound(Vector3D value) {
        minBound = value;
    }

    public abstract DwfWhipDrawable toDrawable();

    /**
     * This is package-private, so only elements in this package, such as
     * CanvasElement.normalizeTransforms, can push a transform down into an element.
     */
    abstract void applyTransform(Matrix2 transform);
}
