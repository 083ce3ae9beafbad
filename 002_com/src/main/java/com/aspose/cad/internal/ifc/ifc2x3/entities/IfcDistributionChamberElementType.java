/*
 * Holds the predefined type of a distribution chamber element type as one enum value, which a
 * plain getter and setter pair reads and writes with no checks.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcDistributionChamberElementTypeEnum;

public class IfcDistributionChamberElementType extends IfcDistributionFlowElementType implements b {

    /**
     * Null until the setter runs, because no default enum value is assigned.
     */
    private IfcDistributionChamberElementTypeEnum predefinedType;

    /**
     * Attribute PredefinedType of TYPE IfcDistributionChamberElementTypeEnum
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcDistributionChamberElementTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    /**
     * Attribute PredefinedType of TYPE IfcDistributionChamberElementTypeEnum
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcDistributionChamberElementTypeEnum value) {
        this.predefinedType = value;
    }
}
