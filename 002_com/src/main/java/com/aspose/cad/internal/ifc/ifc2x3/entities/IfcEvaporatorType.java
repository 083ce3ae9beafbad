package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hk.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcEvaporatorTypeEnum;

/** 
 The IfcEvaporatorType defines the energy transfer and change of state of refrigerant part of the thermal refrigerant cycle that occurs within the evaporator coil.
*/
public class IfcEvaporatorType extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcEnergyConversionDeviceType implements com.aspose.cad.internal.hp.b
{
    /**
     * Null until set; no default predefined type is assigned.
     */
    private IfcEvaporatorTypeEnum predefinedType;
    /**
     Predefined types of evaporator can be selected with this attribute.
    */
    @b(a = 0)
    public IfcEvaporatorTypeEnum getPredefinedType()
    {
        return predefinedType;
    }

    /**
     
     * 
     * Predefined types of evaporator can be selected with this attribute.

    */
    @b(a = 1)
    public void setPredefinedType(IfcEvaporatorTypeEnum value)
    {
        // Stores the value as given, null included.
        predefinedType = value;
    }

}
