/*
 * Spatial element for a space that records whether it is internal or external and its elevation
 * with flooring. These come on top of the long name and composition type inherited from
 * IfcSpatialStructureElement. The setters store their values unchecked, and the annotation values
 * here restart at 0 even though the superclass accessors also start at 0.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcInternalOrExternalEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;

public class IfcSpace extends IfcSpatialStructureElement implements b {
    private IfcInternalOrExternalEnum interiorOrExteriorSpace;
    private IfcLengthMeasure elevationWithFlooring;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcInternalOrExternalEnum getInteriorOrExteriorSpace() {
        return interiorOrExteriorSpace;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setInteriorOrExteriorSpace(IfcInternalOrExternalEnum value) {
        interiorOrExteriorSpace = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLengthMeasure getElevationWithFlooring() {
        return elevationWithFlooring;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setElevationWithFlooring(IfcLengthMeasure value) {
        elevationWithFlooring = value;
    }
}
