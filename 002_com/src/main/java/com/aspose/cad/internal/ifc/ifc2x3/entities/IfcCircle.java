/*
 * Stores a circle's radius on top of the position inherited from IfcConic and turns the two into
 * drawing data. getDrawItems reads x and y from that position and the radius's inner value, so
 * both position and radius must be set before it is called; otherwise the call chain throws
 * NullPointerException.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.a_2;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcCircle extends IfcConic implements b
{
    private IfcPositiveLengthMeasure radius;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<com.aspose.cad.internal.hn.d> getDrawItems()
    {
        i<com.aspose.cad.internal.hn.d> items = new i<com.aspose.cad.internal.hn.d>();
        // The fixed 0 and 360 follow the radius unchanged. For a position at x 1, y 2 with radius
        // 5, the single a_2 built here gets (1, 2, 5, 0, 360).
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
