/*
 * Extends the flow terminal type with one heater predefined-type enum value, which is stored as
 * given and stays null until setPredefinedType is called.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcElectricHeaterTypeEnum;

public class IfcElectricHeaterType extends IfcFlowTerminalType implements b {
    private IfcElectricHeaterTypeEnum predefinedType;


    /**
     * The annotation values restart at 0 here instead of continuing the parent's numbering.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcElectricHeaterTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcElectricHeaterTypeEnum value) {
        this.predefinedType = value;
    }
}
