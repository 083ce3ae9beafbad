/*
 * Circle profile that keeps a radius and builds its drawing data from it. getDrawItems combines
 * the radius with getXPos and getYPos inherited from IfcParameterizedProfileDef, so the radius and
 * whatever those methods read must be set before drawing. The annotation values on the accessors
 * count up from 0 in declaration order.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.a_2;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcCircleProfileDef extends IfcParameterizedProfileDef implements b
{
    private IfcPositiveLengthMeasure radius;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<com.aspose.cad.internal.hn.d> getDrawItems()
    {
        i<com.aspose.cad.internal.hn.d> items = new i<com.aspose.cad.internal.hn.d>();
        // Exactly one item is added per call. An unset radius makes getRadius() return null and
        // the chained getValue() throw NullPointerException. With x 0, y 0 and radius 3, the
        // arguments are (0, 0, 3, 0, 360).
        items.addItem(new a_2(getXPos(), getYPos(), getRadius().getValue().getValue(), 0, 360));
        return items;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public final IfcPositiveLengthMeasure getRadius()
    {
        return radius;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public final void setRadius(IfcPositiveLengthMeasure value)
    {
        radius = value;
    }
}
