/*
 * Extends IfcPlacement with a single reference direction, held as given and null until set; unlike
 * IfcAxis2Placement3D, it builds no vector from it.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcAxis2Placement2D extends IfcPlacement implements b {

    private IfcDirection refDirection;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcDirection getRefDirection()
    {
        return refDirection;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRefDirection(IfcDirection value)
    {
        refDirection = value;
    }
}
