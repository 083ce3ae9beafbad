/*
 * Subtype of IfcEnergyConversionDeviceType that adds one predefined-type enum, stored and returned
 * unchanged with no default, so it reads null until setPredefinedType is called.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcMotorConnectionTypeEnum;

public class IfcMotorConnectionType extends IfcEnergyConversionDeviceType implements b {
    private IfcMotorConnectionTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcMotorConnectionTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcMotorConnectionTypeEnum value) {
        this.predefinedType = value;
    }
}
