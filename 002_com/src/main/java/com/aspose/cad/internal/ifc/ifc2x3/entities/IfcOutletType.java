/*
 * Extends IfcFlowTerminalType with one IfcOutletTypeEnum value, stored and returned unchanged by a
 * getter and a setter numbered 0 and 1.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcOutletTypeEnum;

public class IfcOutletType extends IfcFlowTerminalType implements b {
    private IfcOutletTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcOutletTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcOutletTypeEnum value) {
        this.predefinedType = value;
    }
}
