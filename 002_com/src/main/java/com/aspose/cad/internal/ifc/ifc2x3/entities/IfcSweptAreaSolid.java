/*
 * Abstract base under IfcSolidModel that stores a SweptArea profile and an IfcAxis2Placement3D
 * Position. IfcSurfaceCurveSweptAreaSolid inherits both pairs of accessors from it, while
 * IfcSweptDiskSolid extends IfcSolidModel directly instead.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcSweptAreaSolid extends IfcSolidModel implements b
{
    private IfcProfileDef SweptArea;
    private IfcAxis2Placement3D Position;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcProfileDef getSweptArea() {
        return SweptArea;
    }
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setSweptArea(IfcProfileDef value) {
        SweptArea = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcAxis2Placement3D getPosition() {
        return Position;
    }
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setPosition(IfcAxis2Placement3D value) {
        Position = value;
    }

}
