/*
 * Keeps a loop as an ordered polygon of IfcCartesianPoint values and turns it into drawable items.
 * getDrawItems walks consecutive point pairs and builds one hn.b per pair from the X, Y and Z
 * coordinates of both points. getPolygonItemType reports the element class by passing
 * IfcCartesianPoint.class to d.a.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcPolyLoop extends IfcLoop implements b {
    private i<IfcCartesianPoint> polygon;

    @com.aspose.cad.internal.hk.b(a = 0)
    public bd getPolygonItemType() {
        return d.a(IfcCartesianPoint.class);
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public i<IfcCartesianPoint> getPolygon() {
        return polygon;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public void setPolygon(i<IfcCartesianPoint> value) {
        polygon = value;
    }

    @Override
    @com.aspose.cad.internal.hk.b(a = 3)
    public i<com.aspose.cad.internal.hn.d> getDrawItems() {
        i<com.aspose.cad.internal.hn.d> ret = new i<com.aspose.cad.internal.hn.d>();

        i<IfcCartesianPoint> polygon = getPolygon();
        // n points give n-1 pairs, and the last point is not joined back to the first: 4 points
        // yield items 0-1, 1-2 and 2-3. An empty polygon gives size -1, so the loop is skipped and
        // an empty result comes back.
        int size = polygon.size() - 1;
        for (int i = 0; i < size; i = i + 1) {
            IfcCartesianPoint p1 = polygon.get(i);
            IfcCartesianPoint p2 = polygon.get(i + 1);

            // Index 2 is read for every point, so each point needs three coordinates.
            i<IfcLengthMeasure> coord1 = p1.getCoordinates();
            i<IfcLengthMeasure> coord2 = p2.getCoordinates();

            ret.add(new com.aspose.cad.internal.hn.b(coord1.get(0).getValue(), coord1.get(1).getValue(),
                    coord1.get(2).getValue(), coord2.get(0).getValue(),
                    coord2.get(1).getValue(), coord2.get(2).getValue()));
        }

        return ret;
    }
}
