/*
 * Stores one enum-typed predefined type in an accessor pair numbered a = 0 and a = 1. The field is
 * null until set, and the setter accepts any value, including null.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcStairFlightTypeEnum;

public class IfcStairFlightType extends IfcBuildingElementType implements b {
    private IfcStairFlightTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcStairFlightTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(final IfcStairFlightTypeEnum value) {
        predefinedType = value;
    }
}
