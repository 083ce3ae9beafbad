/*
 * Adds a predefined chiller enum to the energy conversion device type; the accessors store and
 * return it unchanged, and it stays null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcChillerTypeEnum;

public class IfcChillerType extends IfcEnergyConversionDeviceType
        implements b {
    private IfcChillerTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcChillerTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcChillerTypeEnum value) {
        this.predefinedType = value;
    }

}
