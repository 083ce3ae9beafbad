/*
 * Keeps a forward and an inverse Matrix, each created once and never reassigned. Callers read them
 * either as the result of Matrix.copy or by having copyFrom fill a matrix they supply.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.raster;

import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.Matrix;

/**
 * Represents matrix and inverse matrix
 */
public final class MatrixPair {

    private final Matrix m_mForward;
    private final Matrix m_mInverse;

    /**
     * Instantiates a new instance of class MatrixPair.
     */
    public MatrixPair() {
        m_mForward = new Matrix();
        m_mInverse = new Matrix();
    }

    public Matrix getForward() {
        return m_mForward.copy();
    }

    public void copyForwardTo(Matrix matrix) {
        matrix.copyFrom(m_mForward);
    }

    public Matrix getInverse() {
        return m_mInverse.copy();
    }

    public void copyInverseTo(Matrix matrix) {
        matrix.copyFrom(m_mInverse);
    }
}
