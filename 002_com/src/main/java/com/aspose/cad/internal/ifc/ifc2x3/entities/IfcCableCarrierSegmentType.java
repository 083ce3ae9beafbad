/*
 * Adds a predefined cable-carrier segment enum to the flow segment type; the annotated getter and
 * setter keep the value unchanged, and it is null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcCableCarrierSegmentTypeEnum;

public class IfcCableCarrierSegmentType extends IfcFlowSegmentType
        implements b {
    private IfcCableCarrierSegmentTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCableCarrierSegmentTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcCableCarrierSegmentTypeEnum value) {
        this.predefinedType = value;
    }

}
