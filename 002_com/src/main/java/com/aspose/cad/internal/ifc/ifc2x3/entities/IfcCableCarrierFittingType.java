/*
 * Adds a predefined cable-carrier fitting enum to the flow fitting type; the getter and setter
 * hold the value as given, and it stays null until assigned.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcCableCarrierFittingTypeEnum;

public class IfcCableCarrierFittingType extends IfcFlowFittingType
        implements b {
    private IfcCableCarrierFittingTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCableCarrierFittingTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcCableCarrierFittingTypeEnum value) {
        this.predefinedType = value;
    }

}
