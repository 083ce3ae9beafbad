/*
 * Holds an arrow shape, kept by id in the document's arrow table, as an array of points paired
 * with an array of point-type bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.types.PointD;

public class CdrArrow extends CdrDictionaryItem {
    private PointD[] points;
    /**
     * Both setters store the given array by reference; lengths are not checked against each other.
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
