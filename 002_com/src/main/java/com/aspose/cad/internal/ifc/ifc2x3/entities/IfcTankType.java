/*
 * Tank type that extends the flow storage device type with a single predefined type enum value.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcTankTypeEnum;

public class IfcTankType extends IfcFlowStorageDeviceType implements b {
    /**
     * Null until set; no default enum constant is chosen here.
     */
    private IfcTankTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcTankTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcTankTypeEnum value) {
        predefinedType = value;
    }
}
