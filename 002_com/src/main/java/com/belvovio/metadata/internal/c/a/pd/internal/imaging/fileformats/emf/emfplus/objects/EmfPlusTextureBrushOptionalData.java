/*
 * Holds the optional part of texture brush data, a transform matrix and an image object. Both are
 * stored and returned as the same references, so changes made through a getter's result affect
 * this object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;

public final class EmfPlusTextureBrushOptionalData
        extends EmfPlusStructureObjectType {
    private Matrix transformMatrix;
    private EmfPlusImage imageObject;

    public Matrix getTransformMatrix() {
        return transformMatrix;
    }

    public void setTransformMatrix(Matrix matrix) {
        this.transformMatrix = matrix;
    }

    public EmfPlusImage getImageObject() {
        return this.imageObject;
    }

    public void setImageObject(EmfPlusImage imageObject) {
        this.imageObject = imageObject;
    }
}
