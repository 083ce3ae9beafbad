/*
 * Extends IfcPlacement with one axis direction, kept as an IfcDirection reference that is null
 * until setAxis is called and is returned exactly as stored.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcAxis1Placement extends IfcPlacement implements b {

    private IfcDirection axis;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcDirection getAxis() {
            return this.axis;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setAxis(IfcDirection axis) {
            this.axis = axis;
    }
}
