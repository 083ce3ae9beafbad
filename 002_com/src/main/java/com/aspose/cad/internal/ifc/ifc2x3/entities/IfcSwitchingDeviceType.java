/*
 * Extends IfcFlowControllerType with one IfcSwitchingDeviceTypeEnum field, PredefinedType. It is
 * null, not any enum constant, until setPredefinedType runs, and the setter accepts null as well.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcSwitchingDeviceTypeEnum;

public class IfcSwitchingDeviceType extends IfcFlowControllerType implements b
{
    private IfcSwitchingDeviceTypeEnum PredefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcSwitchingDeviceTypeEnum getPredefinedType() {
        return PredefinedType;
    }
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcSwitchingDeviceTypeEnum value) {
        PredefinedType = value;
    }

}
