/*
 * Coil type that adds only a predefined kind, taken from IfcCoilTypeEnum, to the inherited
 * energy-conversion device type data.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcCoilTypeEnum;

public class IfcCoilType extends IfcEnergyConversionDeviceType implements b
{
    private IfcCoilTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCoilTypeEnum getPredefinedType()
    {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcCoilTypeEnum value)
    {
        predefinedType = value;
    }

}
