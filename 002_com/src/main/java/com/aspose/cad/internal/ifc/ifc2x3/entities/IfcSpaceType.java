/*
 * Type object for spaces that adds one predefined space type enum to the spatial structure element
 * type; the value is stored as given and is null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcSpaceTypeEnum;

public class IfcSpaceType extends IfcSpatialStructureElementType implements b {
    private IfcSpaceTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcSpaceTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcSpaceTypeEnum value) {
        predefinedType = value;
    }
}
