/*
 * Stores one flow direction enum value for a port, on top of the state inherited from its parent,
 * through a getter and setter that do no checks.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcFlowDirectionEnum;

public class IfcDistributionPort extends IfcPort implements b {

    /**
     * Null until set, as no default direction is assigned.
     */
    private IfcFlowDirectionEnum flowDirection;

    /**
     * Attribute FlowDirection of TYPE IfcFlowDirectionEnum
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcFlowDirectionEnum getFlowDirection() {
        return this.flowDirection;
    }

    /**
     * Attribute FlowDirection of TYPE IfcFlowDirectionEnum
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setFlowDirection(IfcFlowDirectionEnum value) {
        this.flowDirection = value;
    }
}
