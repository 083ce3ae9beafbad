/*
 * Stores a polygon's vertices as a PointF array, on top of the style and rectangle inherited from
 * OdStyledObject.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdPolygon extends OdStyledObject {
    public OdPolygon(OdObject parent) {
        super(parent);
    }

    private PointF points[];

    /**
     * Hands back the stored array reference, which is null until setPoints has run.
     */
    public PointF[] getPoints() {
        return points;
    }

    public void setPoints(PointF[] value) {
        points = value;
    }
}
