/*
 * A graphic object whose only extra data is an origin point, which starts as a new PointD.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.types.PointD;

public class CdrArtisticText extends CdrGraphicObject {
    private PointD origin;

    public CdrArtisticText() {
        this.origin = new PointD();
    }

    public final PointD getOrigin() {
        // The origin goes through Clone on every get and set, so setOrigin fails on a null
        // argument.
        return this.origin.Clone();
    }

    public final void setOrigin(PointD value) {
        this.origin = value.Clone();
    }
}
