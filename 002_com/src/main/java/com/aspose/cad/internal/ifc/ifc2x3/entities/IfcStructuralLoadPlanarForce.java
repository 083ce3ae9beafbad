/*
 * Holds three planar force components along X, Y and Z, each stored on its own with no moment
 * terms. Accessors a = 0 to 5 pair a getter and setter per axis, so the Z pair uses 4 and 5.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPlanarForceMeasure;

public class IfcStructuralLoadPlanarForce extends IfcStructuralLoadStatic implements b {
    /**
     * Setting one axis leaves the other two null, so a reader may see a load with only some
     * components present.
     */
    private IfcPlanarForceMeasure planarForceX;
    private IfcPlanarForceMeasure planarForceY;
    private IfcPlanarForceMeasure planarForceZ;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPlanarForceMeasure getPlanarForceX() {
        return planarForceX;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPlanarForceX(final IfcPlanarForceMeasure value) {
        planarForceX = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPlanarForceMeasure getPlanarForceY() {
        return planarForceY;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setPlanarForceY(final IfcPlanarForceMeasure value) {
        planarForceY = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcPlanarForceMeasure getPlanarForceZ() {
        return planarForceZ;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setPlanarForceZ(final IfcPlanarForceMeasure value) {
        planarForceZ = value;
    }
}
