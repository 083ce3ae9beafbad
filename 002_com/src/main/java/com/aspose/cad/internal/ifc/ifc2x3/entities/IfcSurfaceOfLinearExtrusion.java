/*
 * Extends IfcSweptSurface, which already supplies SweptCurve and Position, with ExtrudedDirection
 * and Depth.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;

public class IfcSurfaceOfLinearExtrusion extends IfcSweptSurface implements b
{
    private IfcDirection ExtrudedDirection;
    /**
     * Depth is an IfcLengthMeasure object rather than a primitive, so it is null, not zero, until
     * setDepth runs; no sign or range check is made.
     */
    private IfcLengthMeasure Depth;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcDirection getExtrudedDirection() {
        return ExtrudedDirection;
    }
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setExtrudedDirection(IfcDirection value) {
        ExtrudedDirection = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLengthMeasure getDepth() {
        return Depth;
    }
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setDepth(IfcLengthMeasure value) {
        Depth = value;
    }

}
