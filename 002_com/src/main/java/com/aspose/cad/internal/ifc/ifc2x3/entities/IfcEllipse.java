package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.a_2;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hk.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/** 
 Defines an ellipse in 3D space, by means of its position and radii.
*/
public class IfcEllipse extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcConic implements com.aspose.cad.internal.hp.b
{
    /**
     * Each field holds its attribute unchecked: the setters accept null and values at or below
     * zero, so the "0 < R" range is a convention of the input, not enforced here.
     */
    private IfcPositiveLengthMeasure semiAxis1;
    private IfcPositiveLengthMeasure semiAxis2;
    @Override
    @b(a = 0)
    public i<d> getDrawItems()
    {
        com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i<d> items = new com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i<d>();
        // Always a single full sweep from 0 to 360, so a closed ellipse is drawn; it throws if
        // either semi-axis or its wrapped value is null.
        items.addItem(new a_2(getXPos(), getYPos(), getSemiAxis1().getValue().getValue(), getSemiAxis2().getValue().getValue(), 0.0, 360.0));
        return items;
    }

    /**
     
     * 
     * The distance between the centre of the ellipse and the major axis 0 < R .

    */
    @b(a = 1)
    public final IfcPositiveLengthMeasure getSemiAxis1()
    {
        return semiAxis1;
    }

    /**
     
     * 
     * The distance between the centre of the ellipse and the major axis 0 < R .

    */
    @b(a = 2)
    public final void setSemiAxis1(IfcPositiveLengthMeasure value)
    {
        semiAxis1 = value;
    }

    /**
     
     * 
     * The distance between the centre of the ellipse and the minor axis 0 < R .

    */
    @b(a = 3)
    public final IfcPositiveLengthMeasure getSemiAxis2()
    {
        return semiAxis2;
    }

    /**
     
     * 
     * The distance between the centre of the ellipse and the minor axis 0 < R .

    */
    @b(a = 4)
    public final void setSemiAxis2(IfcPositiveLengthMeasure value)
    {
        semiAxis2 = value;
    }

}
