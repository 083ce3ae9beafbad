package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcGasTerminalTypeEnum;

/**
 * Extends the flow terminal type with one predefined gas-terminal enum value, which the setter
 * stores as given and the getter returns unchanged; it is null until set.
 */
public class IfcGasTerminalType extends IfcFlowTerminalType implements b {
    private IfcGasTerminalTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcGasTerminalTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcGasTerminalTypeEnum value) {
        this.predefinedType = value;
    }
}
