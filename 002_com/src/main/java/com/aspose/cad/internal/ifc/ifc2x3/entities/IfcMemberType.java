/*
 * Adds a single predefined-type enum value to IfcBuildingElementType; it is stored as given, and
 * with no default chosen here it reads null until setPredefinedType is called.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcMemberTypeEnum;

public class IfcMemberType extends IfcBuildingElementType implements b {
    private IfcMemberTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcMemberTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcMemberTypeEnum value) {
        this.predefinedType = value;
    }
}
