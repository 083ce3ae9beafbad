/*
 * Attaches a predefined covering type enum to a building element type through a plain getter and
 * setter. The value is stored exactly as passed, null included, and nothing else reads it here.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcCoveringTypeEnum;

public class IfcCoveringType extends IfcBuildingElementType implements b {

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
