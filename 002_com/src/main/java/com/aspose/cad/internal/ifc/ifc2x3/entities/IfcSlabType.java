/*
 * Type-level slab object holding one predefined slab type value, which is stored without checks
 * and is null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcSlabTypeEnum;

public class IfcSlabType extends IfcBuildingElementType implements b {
    private IfcSlabTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcSlabTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcSlabTypeEnum value) {
        predefinedType = value;
    }
}
