/*
 * Adds a predefined covering type to a building element. The enum is stored and returned unchanged
 * through a plain getter and setter, and IfcCoveringType holds the same enum type.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcCoveringTypeEnum;

public class IfcCovering extends IfcBuildingElement implements b {

    private IfcCoveringTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCoveringTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcCoveringTypeEnum value) {
        this.predefinedType = value;
    }
}
