/*
 * Adds a predefined kind, taken from its own enumeration, to the flow-fitting type data it
 * inherits; the accessors store and return it unchecked, so it is null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcJunctionBoxTypeEnum;

public class IfcJunctionBoxType extends IfcFlowFittingType implements b {
    private IfcJunctionBoxTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcJunctionBoxTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcJunctionBoxTypeEnum value) {
        this.predefinedType = value;
    }
}
