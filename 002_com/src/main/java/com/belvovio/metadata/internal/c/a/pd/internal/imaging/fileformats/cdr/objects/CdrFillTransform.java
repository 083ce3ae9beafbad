/*
 * A container that also carries a Matrix, which is stored and returned by reference without any
 * copying.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;

/**
 * <p>It is has Matrix</p>
 */
public class CdrFillTransform extends CdrObjectContainer {
    private Matrix transform;

    public final Matrix getTransform() {
        return this.transform;
    }

    public final void setTransform(Matrix value) {
        this.transform = value;
    }
}
