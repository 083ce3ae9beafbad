/*
 * Keeps an ordered list of IfcCartesianPoint values and turns them into drawable items.
 * getDrawItems checks whether the first point has three coordinates, then builds one hn.b for each
 * consecutive pair of points. When that first point has only two coordinates, both Z values are
 * filled with zero.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcPolyline extends IfcBoundedCurve implements b {
    /**
     * This field is public, so a direct write bypasses setPoints; getDrawItems reads it through
     * getPoints.
     */
    public i<IfcCartesianPoint> points;

    @com.aspose.cad.internal.hk.b(a = 0)
    public bd getPointsItemType() {
        return d.a(IfcCartesianPoint.class);
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public i<IfcCartesianPoint> getPoints() {
        return this.points;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public void setPoints(i<IfcCartesianPoint> value) {
        this.points = value;
    }

    @Override
    @com.aspose.cad.internal.hk.b(a = 3)
    public i<com.aspose.cad.internal.hn.d> getDrawItems() {
        i<com.aspose.cad.internal.hn.d> ret = new i<com.aspose.cad.internal.hn.d>();

        // An empty points collection fails on the get(0) call before the loop is reached, whereas
        // IfcPolyLoop returns an empty result in that case.
        i<IfcCartesianPoint> points = getPoints();

        // 2D points get a zero Z coordinate
        boolean is3D = points.get(0).getCoordinates().size() == 3;

        // The dimension check looks at the first point only. The 2D input (0,0),(1,0),(1,1) yields
        // (0,0,0)-(1,0,0) and (1,0,0)-(1,1,0). A 3D first point followed by a 2D point fails when
        // index 2 is read.
        int size = points.size() - 1;
        for (int i = 0; i < size; i = i + 1) {
            IfcCartesianPoint p1 = points.get(i);
            IfcCartesianPoint p2 = points.get(i + 1);

            i<IfcLengthMeasure> coord1 = p1.getCoordinates();
            i<IfcLengthMeasure> coord2 = p2.getCoordinates();

            ret.add(new com.aspose.cad.internal.hn.b(
                    coord1.get(0).getValue(),
                    coord1.get(1).getValue(),
                    is3D ? coord1.get(2).getValue() : 0,
                    coord2.get(0).getValue(),
                    coord2.get(1).getValue(),
                    is3D ? coord2.get(2).getValue() : 0));
        }

        return ret;
    }
}
