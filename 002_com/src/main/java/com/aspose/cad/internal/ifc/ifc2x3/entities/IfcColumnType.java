/*
 * Column type that adds only a predefined kind, taken from IfcColumnTypeEnum, to the inherited
 * building-element type data.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcColumnTypeEnum;

public class IfcColumnType extends IfcBuildingElementType implements b
{
    private IfcColumnTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcColumnTypeEnum getPredefinedType()
    {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcColumnTypeEnum value)
    {
        predefinedType = value;
    }

}
