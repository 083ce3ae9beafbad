/*
 * Extends the energy conversion device type with one predefined heat-exchanger enum value, which
 * the setter stores as given and the getter returns unchanged; it is null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcHeatExchangerTypeEnum;

public class IfcHeatExchangerType extends IfcEnergyConversionDeviceType implements b {
    private IfcHeatExchangerTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcHeatExchangerTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcHeatExchangerTypeEnum value) {
        this.predefinedType = value;
    }
}
