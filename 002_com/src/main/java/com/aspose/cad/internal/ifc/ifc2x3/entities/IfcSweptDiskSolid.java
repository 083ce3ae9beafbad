/*
 * Stores a directrix curve, an outer Radius, an optional InnerRadius, and start and end
 * parameters, and turns the first three into the list that getDrawItems returns. getDrawItems
 * walks the directrix's own draw items. It hands each one of type hn.b to createSweepItems once
 * with the outer radius, and once more with the inner radius when one is set. createSweepItems
 * builds two a_2 objects and pairs up the items of their g() lists.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.a_2;
import com.aspose.cad.internal.hn.c;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcParameterValue;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcSweptDiskSolid extends IfcSolidModel implements b {
    private IfcCurve Directrix;
    private IfcPositiveLengthMeasure Radius;
    private IfcPositiveLengthMeasure InnerRadius;
    private IfcParameterValue StartParam;
    private IfcParameterValue EndParam;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCurve getDirectrix() {
        return Directrix;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setDirectrix(IfcCurve value) {
        Directrix = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveLengthMeasure getRadius() {
        return Radius;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setRadius(IfcPositiveLengthMeasure value) {
        Radius = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcPositiveLengthMeasure getInnerRadius() {
        return InnerRadius;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setInnerRadius(IfcPositiveLengthMeasure value) {
        InnerRadius = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcParameterValue getStartParam() {
        return StartParam;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setStartParam(IfcParameterValue value) {
        StartParam = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcParameterValue getEndParam() {
        return EndParam;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setEndParam(IfcParameterValue value) {
        EndParam = value;
    }

    @Override
    @com.aspose.cad.internal.hk.b(a = 10)
    public i<com.aspose.cad.internal.hn.d> getDrawItems() {
        i<com.aspose.cad.internal.hn.d> cadEntityBases = new i<com.aspose.cad.internal.hn.d>();
        // Directrix and Radius must be set, since both are dereferenced without a null check.
        double radius = getRadius().getValue().getValue();
        // A null InnerRadius becomes 0.0, and 0 then means no inner sweep; an inner radius of
        // exactly 0 is treated the same way.
        double innerRadius = (getInnerRadius()) != null ? getInnerRadius().getValue().getValue() : 0.0;

        for (Object drawItem : getDirectrix().getDrawItems())
        {
            // Each directrix item must be a d or this cast throws; only the items that are also
            // hn.b are swept. Example: three items, two of them hn.b, give two outer sweeps, or
            // four sweeps when an inner radius is set.
            d directrixItem = (d) drawItem;
            com.aspose.cad.internal.hn.b lineItem = (directrixItem instanceof com.aspose.cad.internal.hn.b)
                    ? (com.aspose.cad.internal.hn.b) directrixItem : null;
            if (lineItem == null) {
                continue;
            }

            cadEntityBases.addRange(createSweepItems(lineItem.a(), lineItem.b(), radius));
            if (innerRadius != 0) {
                cadEntityBases.addRange(createSweepItems(lineItem.a(), lineItem.b(), innerRadius));
            }
        }

        return cadEntityBases;
    }

    // Wireframe of a tube segment: a circle at each end plus lines joining matching circle segments.
    @com.aspose.cad.internal.hk.b(a = 11)
    private i<d> createSweepItems(c startPoint, c endPoint, double radius)
    {
        c direction = normalizedDirection(startPoint, endPoint);
        i<d> visualEntities = new i<d>();
        // Each a_2 wraps an inner a_2, made from the point's first two components, the radius, 0.0
        // and 360.0, together with the third component passed twice.
        a_2 startCircle = new a_2(new a_2(startPoint.a(), startPoint.b(), radius, 0.0, 360.0), startPoint.c(), startPoint.c());
        a_2 endCircle = new a_2(new a_2(endPoint.a(), endPoint.b(), radius, 0.0, 360.0), endPoint.c(), endPoint.c());
        visualEntities.add(startCircle);
        visualEntities.add(endCircle);

        i startPoints = startCircle.g();
        i endPoints = endCircle.g();

        // endPoints is indexed by the size of startPoints, so it must be at least as long; both
        // lists come from a_2 objects built with the same radius. Each index adds two hn.b items,
        // so 36 entries give 2 + 72 = 74 entities.
        int h = startPoints.size();
        for (int index = 0; index < h; index++)
        {
            com.aspose.cad.internal.hn.b p1 = (com.aspose.cad.internal.hn.b) startPoints.get(index);
            com.aspose.cad.internal.hn.b p2 = (com.aspose.cad.internal.hn.b) endPoints.get(index);
            visualEntities.add(new com.aspose.cad.internal.hn.b(p1.a(), p2.a()));
            visualEntities.add(new com.aspose.cad.internal.hn.b(p1.b(), p2.b()));
        }

        return visualEntities;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    private static c normalizedDirection(c p1, c p2)
    {
        double x = p2.a() - p1.a();
        double y = p2.b() - p1.b();
        double z = p2.c() - p1.c();
        // Example: from (0,0,0) to (3,0,4) the length is 5, which gives (0.6, 0, 0.8). Inputs that
        // coincide give length 0 and NaN components, not an exception.
        double length = Math.sqrt((x * x) + (y * y) + (z * z));
        return new c(x / length, y / length, z / length);
    }
}
