/*
 * Extends IfcSweptSurface with a single IfcAxis1Placement, AxisPosition, declared below its
 * accessors; it reads as null until setAxisPosition stores one.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcSurfaceOfRevolution extends IfcSweptSurface implements b
{
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcAxis1Placement getAxisPosition() {
        return AxisPosition;
    }
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setAxisPosition(IfcAxis1Placement value) {
        AxisPosition = value;
    }

    private IfcAxis1Placement AxisPosition;
}
