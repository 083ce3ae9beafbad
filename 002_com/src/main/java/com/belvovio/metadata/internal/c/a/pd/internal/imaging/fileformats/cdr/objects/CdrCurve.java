/*
 * A graphic object for a curve, stored as an array of points paired with an array of point-type
 * bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.types.PointD;

public class CdrCurve extends CdrGraphicObject {
    private PointD[] points;
    /**
     * Both arrays are stored and returned by reference, and nothing checks that their lengths
     * agree.
     */
    private byte[] pointTypes;

    public final PointD[] getPoints() {
        return this.points;
    }

    public final void setPoints(PointD[] value) {
        this.points = value;
    }

    public final byte[] getPointTypes() {
        return this.pointTypes;
    }

    public final void setPointTypes(byte[] value) {
        this.pointTypes = value;
    }
}
