/*
 * Holds the predefined cooling tower type for an energy conversion device type. A plain getter and
 * setter store and return the enum value as given, including null.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcCoolingTowerTypeEnum;

public class IfcCoolingTowerType extends IfcEnergyConversionDeviceType implements b {

    private IfcCoolingTowerTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCoolingTowerTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcCoolingTowerTypeEnum value) {
        this.predefinedType = value;
    }
}
