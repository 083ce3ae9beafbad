package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hk.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcEvaporativeCoolerTypeEnum;

/** 
 The IfcEvaporativeCoolerType defines an evaporative cooler type that allows cooling air by the process in which the conversion of liquid water to vapour in an air stream lowers the dry bulb temperature of the air stream and increases the dew point temperature of the air stream.
*/
public class IfcEvaporativeCoolerType extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcEnergyConversionDeviceType implements com.aspose.cad.internal.hp.b
{
    /**
     * Null until set; no default predefined type is assigned.
     */
    private IfcEvaporativeCoolerTypeEnum predefinedType;
    /**
     Predefined types of evaporative cooler can be selected with this attribute.
    */
    @b(a = 0)
    public IfcEvaporativeCoolerTypeEnum getPredefinedType()
    {
        return predefinedType;
    }

    /**
     
     * 
     * Predefined types of evaporative cooler can be selected with this attribute.

    */
    @b(a = 1)
    public void setPredefinedType(IfcEvaporativeCoolerTypeEnum value)
    {
        // Stores the value as given, null included.
        predefinedType = value;
    }

}
