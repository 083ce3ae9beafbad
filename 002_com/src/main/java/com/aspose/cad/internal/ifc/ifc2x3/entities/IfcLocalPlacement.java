/*
 * Placement defined relative to another IfcObjectPlacement, plus an axis placement within it.
 * Getters and setters pass both references through unchanged.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcAxis2Placement;

public class IfcLocalPlacement extends IfcObjectPlacement implements b {
    /**
     * Because this class is itself an IfcObjectPlacement, this field may hold another
     * IfcLocalPlacement, which is how nested placements link up.
     */
    private IfcObjectPlacement placementRelTo;
    private IfcAxis2Placement relativePlacement;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcObjectPlacement getPlacementRelTo() {
        return this.placementRelTo;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPlacementRelTo(IfcObjectPlacement value) {
        this.placementRelTo = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcAxis2Placement getRelativePlacement() {
        return this.relativePlacement;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setRelativePlacement(IfcAxis2Placement value) {
        this.relativePlacement = value;
    }
}
