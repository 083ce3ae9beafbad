/*
 * Extends IfcBuildingElementType with a single predefined type taken from IfcPlateTypeEnum. The
 * value is stored and returned exactly as given and stays null until setPredefinedType is called.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcPlateTypeEnum;

public class IfcPlateType extends IfcBuildingElementType implements b {
    private IfcPlateTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPlateTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcPlateTypeEnum value) {
        predefinedType = value;
    }
}
