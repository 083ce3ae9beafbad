/*
 * Adds a predefined cable segment enum to the flow segment type; the value is stored and returned
 * by the annotated accessors with no validation.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcCableSegmentTypeEnum;

public class IfcCableSegmentType extends IfcFlowSegmentType
        implements b {
    private IfcCableSegmentTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCableSegmentTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcCableSegmentTypeEnum value) {
        this.predefinedType = value;
    }

}
