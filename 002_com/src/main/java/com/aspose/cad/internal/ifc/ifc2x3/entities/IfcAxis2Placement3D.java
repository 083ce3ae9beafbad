/*
 * Holds an axis and a reference direction and turns either one into a c value on request. getXAxis
 * converts refDirection and getZAxis converts axis, both through toVector, and a missing direction
 * yields null instead of an exception.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.c;
import com.aspose.cad.internal.hp.b;

public class IfcAxis2Placement3D extends IfcPlacement implements b {
    private IfcDirection axis;
    private IfcDirection refDirection;

    @com.aspose.cad.internal.hk.b(a = 0)
    public final c getXAxis() {
        return toVector(getRefDirection());
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public final c getZAxis() {
        return toVector(getAxis());
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    private static c toVector(IfcDirection direction) {
        // Copies the first three direction ratios in order, so ratios (1, 0, 0) on refDirection
        // give getXAxis a c built from 1, 0, 0; any ratios past index 2 are ignored.
        return direction
                == null ? null : new c(direction.getDirectionRatios().get_Item(0), direction.getDirectionRatios().get_Item(1), direction.getDirectionRatios().get_Item(2));
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public final IfcDirection getAxis() {
        return axis;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public final void setAxis(IfcDirection value) {
        axis = value;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public final IfcDirection getRefDirection() {
        return refDirection;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public final void setRefDirection(IfcDirection value) {
        refDirection = value;
    }
}
