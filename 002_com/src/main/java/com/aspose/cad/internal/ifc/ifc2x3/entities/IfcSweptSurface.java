/*
 * Abstract base under IfcSurface that stores a SweptCurve, typed IfcProfileDef, and an
 * IfcAxis2Placement3D Position. IfcSurfaceOfLinearExtrusion and IfcSurfaceOfRevolution both extend
 * it and inherit these accessors. It holds the same two field types as IfcSweptAreaSolid.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcSweptSurface extends IfcSurface implements b
{
    private IfcProfileDef SweptCurve;
    private IfcAxis2Placement3D Position;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcProfileDef getSweptCurve() {
        return SweptCurve;
    }
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setSweptCurve(IfcProfileDef value) {
        SweptCurve = value;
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
