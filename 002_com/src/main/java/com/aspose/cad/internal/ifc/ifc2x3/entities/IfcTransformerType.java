/*
 * Adds one predefined type enum to IfcEnergyConversionDeviceType through a getter/setter pair;
 * null is stored as given.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcTransformerTypeEnum;

public class IfcTransformerType extends IfcEnergyConversionDeviceType implements b {
    /**
     * Stays null until setPredefinedType is called.
     */
    private IfcTransformerTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcTransformerTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcTransformerTypeEnum value) {
        this.predefinedType = value;
    }
}
