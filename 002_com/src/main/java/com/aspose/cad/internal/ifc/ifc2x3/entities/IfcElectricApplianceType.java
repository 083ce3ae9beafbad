/*
 * Extends the flow terminal type with one appliance predefined-type enum value, which is stored as
 * given and stays null until setPredefinedType is called.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcElectricApplianceTypeEnum;

public class IfcElectricApplianceType extends IfcFlowTerminalType implements b {
    private IfcElectricApplianceTypeEnum predefinedType;


    /**
     * The annotation values restart at 0 here instead of continuing the parent's numbering.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcElectricApplianceTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcElectricApplianceTypeEnum value) {
        this.predefinedType = value;
    }
}
