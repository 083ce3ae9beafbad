/*
 * Slab entity that adds a predefined slab type and a parent link to the building element base.
 * Because the parent setter filters its input, getParentEntity returns either null or a value that
 * passed the IfcBuildingStorey check.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcSlabTypeEnum;

public class IfcSlab extends IfcBuildingElement implements b {
    private IfcSlabTypeEnum predefinedType;
    private b parentEntity;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcSlabTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcSlabTypeEnum value) {
        predefinedType = value;
    }

    @Override
    @com.aspose.cad.internal.hk.b(a = 2)
    public b getParentEntity() {
        return parentEntity;
    }

    @Override
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setParentEntity(b value) {
        // only a building storey is accepted as parent; anything else is ignored
        if (value instanceof IfcBuildingStorey) {
            // A null argument fails instanceof, so calling the setter with null keeps the previous
            // parent.
            parentEntity = value;
        }
    }
}
