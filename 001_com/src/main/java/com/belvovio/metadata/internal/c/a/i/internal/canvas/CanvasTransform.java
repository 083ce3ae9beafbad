package com.belvovio.metadata.internal.c.a.i.internal.canvas;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Matrix;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.primitives.SizeD;

/**
 * Holds information about transform applied to a canvas.
 */
public class CanvasTransform {
    /**
     * This is a private copy, so later changes to the caller's SizeD do not reach this instance.
     */
    private final SizeD matrix = new SizeD();
    private final Matrix transform;

    /**
     * Initializes an instance of the {@link CanvasTransform} class.
     * 
     * @param matrix Transform matrix corresponding to the specified transform.
     * @param transform Transform.
     */
    public CanvasTransform(SizeD matrix, Matrix transform) {
        if (transform == null) {
            throw new ArgumentNullException2("transform");
        }

        matrix.copyTo(this.matrix);
        this.transform = transform;
    }

    /**
     * Transform matrix corresponding to the specified transform.
     *
     * @return Copy of the transform matrix.
     */
    public final SizeD getMatrix() {
        // Returns a copy so the stored matrix cannot be altered. The Matrix from getTransform, by
        // contrast, is the stored instance.
        return this.matrix.copy();
    }

    /**
     * Transform.
     *
     * @return Transform.
     */
    public final Matrix getTransform() {
        return this.transform;
    }
}
