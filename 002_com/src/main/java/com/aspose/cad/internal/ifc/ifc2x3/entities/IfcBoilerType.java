/*
 * Boiler type entity that adds only a predefined type value to what IfcEnergyConversionDeviceType
 * provides.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcBoilerTypeEnum;

public class IfcBoilerType extends IfcEnergyConversionDeviceType implements b {
    /**
     * Null until setPredefinedType is called.
     */
    private IfcBoilerTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcBoilerTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcBoilerTypeEnum value) {
        this.predefinedType = value;
    }
}
