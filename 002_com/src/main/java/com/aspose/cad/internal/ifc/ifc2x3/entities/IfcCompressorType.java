/*
 * Compressor type that adds only a predefined kind, taken from IfcCompressorTypeEnum, to the
 * inherited flow-moving device type data.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcCompressorTypeEnum;

public class IfcCompressorType extends IfcFlowMovingDeviceType implements b
{
    private IfcCompressorTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCompressorTypeEnum getPredefinedType()
    {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcCompressorTypeEnum value)
    {
        predefinedType = value;
    }

}
