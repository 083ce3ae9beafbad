/*
 * Abstract base for units, holding dimensional exponents and a unit type enum in two independent
 * fields. Neither is derived from the other, so the setters do nothing to keep them consistent.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcUnitEnum;

public abstract class IfcNamedUnit implements b {
    private IfcDimensionalExponents dimensions;
    private IfcUnitEnum unitType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcDimensionalExponents getDimensions() {
        return this.dimensions;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setDimensions(IfcDimensionalExponents value) {
        this.dimensions = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcUnitEnum getUnitType() {
        return this.unitType;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setUnitType(IfcUnitEnum value) {
        this.unitType = value;
    }
}
