/*
 * Adds a wall thickness to the circle profile it extends, stored exactly as given with no check
 * against the inherited radius. getDrawItems is inherited, so drawing uses only the parent's
 * position and radius.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

public class IfcCircleHollowProfileDef extends IfcCircleProfileDef implements b
{
    private IfcPositiveLengthMeasure wallThickness;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPositiveLengthMeasure getWallThickness()
    {
        return wallThickness;
    }


    @com.aspose.cad.internal.hk.b(a = 1)
    public void setWallThickness(IfcPositiveLengthMeasure value)
    {
        wallThickness = value;
    }
}
