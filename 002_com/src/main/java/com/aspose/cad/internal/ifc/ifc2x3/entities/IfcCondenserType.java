/*
 * Condenser type that adds only a predefined kind, taken from IfcCondenserTypeEnum, to the
 * inherited energy-conversion device type data.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcCondenserTypeEnum;

public class IfcCondenserType extends IfcEnergyConversionDeviceType implements b
{
    private IfcCondenserTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCondenserTypeEnum getPredefinedType()
    {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcCondenserTypeEnum value)
    {
        predefinedType = value;
    }

}
