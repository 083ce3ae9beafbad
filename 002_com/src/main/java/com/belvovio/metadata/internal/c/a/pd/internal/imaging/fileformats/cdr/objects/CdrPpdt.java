/*
 * Graphic object holding an array of points and an integer array. Both are stored and returned by
 * reference, so changes a caller makes to either array are seen by this object and the reverse.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

public class CdrPpdt extends CdrGraphicObject {
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.types.PointD[] pointD;
    private int[] knotVector;

    public final com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.types.PointD[] getPoints() {
        return pointD;
    }

    public final void setPoints(com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.types.PointD[] value) {
        pointD = value;
    }

    public final int[] getKnotVector() {
        return knotVector;
    }

    public final void setKnotVector(int[] value) {
        knotVector = value;
    }
}
