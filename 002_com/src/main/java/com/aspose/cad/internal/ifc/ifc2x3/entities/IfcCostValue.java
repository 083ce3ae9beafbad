/*
 * Extends an applied value with a cost type label and a free-text condition. Each is kept in its
 * own field and read or written through plain accessors that neither validate nor copy the value.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;

public class IfcCostValue extends IfcAppliedValue implements b {

    private IfcLabel costType;
    private IfcText condition;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getCostType() {
        return costType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setCostType(IfcLabel value) {
        this.costType = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcText getCondition() {
        return condition;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setCondition(IfcText value) {
        this.condition = value;
    }
}
