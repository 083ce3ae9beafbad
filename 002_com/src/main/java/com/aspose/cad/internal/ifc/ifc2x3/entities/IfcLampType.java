/*
 * Adds a predefined lamp kind, drawn from its own enumeration, to the flow-terminal type data it
 * inherits; the value stays null until the setter assigns it.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcLampTypeEnum;

public class IfcLampType extends IfcFlowTerminalType implements b {
    private IfcLampTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLampTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcLampTypeEnum value) {
        this.predefinedType = value;
    }
}
