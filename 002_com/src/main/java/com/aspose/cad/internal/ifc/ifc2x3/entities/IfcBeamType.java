/*
 * Extends IfcBuildingElementType with one predefined type, an IfcBeamTypeEnum value stored as
 * given; it starts as null, so callers must handle a type that was never set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcBeamTypeEnum;

public class IfcBeamType extends IfcBuildingElementType implements b {

    private IfcBeamTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcBeamTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcBeamTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }
}
