/*
 * Extends the flow storage device type with one electric storage predefined-type enum value, which
 * is stored as given and stays null until setPredefinedType is called.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcElectricFlowStorageDeviceTypeEnum;

public class IfcElectricFlowStorageDeviceType extends IfcFlowStorageDeviceType implements b {
    private IfcElectricFlowStorageDeviceTypeEnum predefinedType;


    /**
     * The annotation values restart at 0 here instead of continuing the parent's numbering.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcElectricFlowStorageDeviceTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcElectricFlowStorageDeviceTypeEnum value) {
        this.predefinedType = value;
    }
}
