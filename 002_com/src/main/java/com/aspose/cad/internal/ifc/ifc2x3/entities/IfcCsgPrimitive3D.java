/*
 * Abstract base that gives each CSG primitive a 3D axis placement through a plain getter and
 * setter. IfcCsgSolid reads this position to place the primitive's draw items.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcCsgPrimitive3D extends IfcGeometricRepresentationItem implements b {

    private IfcAxis2Placement3D position;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcAxis2Placement3D getPosition() {
        return position;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPosition(IfcAxis2Placement3D value) {
        this.position = value;
    }
}
