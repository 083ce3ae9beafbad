/*
 * Base for conic curves: holds an axis placement and gives subclasses its x and y. getXPos and
 * getYPos cast the placement's value to IfcPlacement and read coordinate 0 or 1 of its location as
 * an IfcLengthMeasure. A location of (2.5, 4.0) therefore gives 2.5 and 4.0.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcAxis2Placement;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;

public class IfcConic extends IfcCurve implements b
{
    private IfcAxis2Placement position;

    @com.aspose.cad.internal.hk.b(a = 0)
    protected final double getXPos()
    {
        // Throws NullPointerException if no position is set, and ClassCastException if its value
        // is not an IfcPlacement.
        IfcPlacement place = (IfcPlacement)getPosition().getValue();
        return  ((IfcLengthMeasure)place.getLocation().getCoordinates().get_Item(0)).getValue();
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    protected final double getYPos()
    {
        IfcPlacement place = (IfcPlacement)getPosition().getValue();
        // Needs at least two coordinates; a location holding only one fails at index 1.
        return  ((IfcLengthMeasure)place.getLocation().getCoordinates().get_Item(1)).getValue();
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public final IfcAxis2Placement getPosition()
    {
        return position;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public final void setPosition(IfcAxis2Placement value)
    {
        position = value;
    }

}
