/*
 * Node boundary condition that adds a warping stiffness value to the six inherited linear and
 * rotational stiffness values.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcWarpingMomentMeasure;

public class IfcBoundaryNodeConditionWarping extends IfcBoundaryNodeCondition implements b {
    /**
     * Null until setWarpingStiffness is called.
     */
    private IfcWarpingMomentMeasure warpingStiffness;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcWarpingMomentMeasure getWarpingStiffness() {
        return warpingStiffness;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setWarpingStiffness(IfcWarpingMomentMeasure value) {
        this.warpingStiffness = value;
    }
}
