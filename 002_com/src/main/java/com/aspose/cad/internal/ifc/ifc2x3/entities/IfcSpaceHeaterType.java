/*
 * Energy conversion device type for space heaters that holds one predefined type enum, stored as
 * given and null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcSpaceHeaterTypeEnum;

public class IfcSpaceHeaterType extends IfcEnergyConversionDeviceType implements b {
    private IfcSpaceHeaterTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcSpaceHeaterTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcSpaceHeaterTypeEnum value) {
        predefinedType = value;
    }
}
