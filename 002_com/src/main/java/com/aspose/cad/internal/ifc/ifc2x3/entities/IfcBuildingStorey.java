/*
 * Adds a single elevation length measure to the spatial structure element; the annotated accessors
 * store and return that same object with no copying or checks.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;

public class IfcBuildingStorey extends IfcSpatialStructureElement
        implements b {
    private IfcLengthMeasure elevation;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLengthMeasure getElevation() {
        return this.elevation;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setElevation(IfcLengthMeasure value) {
        this.elevation = value;
    }

}
