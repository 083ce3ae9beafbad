/*
 * Adds nothing to OdPolygon, so a polyline keeps its points and style the same way and differs
 * only in type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdPolyLine extends OdPolygon {
    public OdPolyLine(OdObject parent) {
        super(parent);
    }
}
