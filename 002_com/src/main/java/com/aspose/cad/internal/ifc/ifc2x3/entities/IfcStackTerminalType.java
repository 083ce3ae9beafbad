/*
 * Flow terminal type for stack terminals that stores a single predefined type enum; the setter
 * assigns without checks, and the getter returns null until a value is set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcStackTerminalTypeEnum;

public class IfcStackTerminalType extends IfcFlowTerminalType implements b {
    private IfcStackTerminalTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcStackTerminalTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcStackTerminalTypeEnum value) {
        predefinedType = value;
    }
}
