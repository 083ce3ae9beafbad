/*
 * Extends the flow segment type with one predefined-type enum value, which is stored as given and
 * stays null until setPredefinedType is called.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcDuctSegmentTypeEnum;

public class IfcDuctSegmentType extends IfcFlowSegmentType implements b {
    private IfcDuctSegmentTypeEnum predefinedType;


    /**
     * The annotation values restart at 0 here instead of continuing the parent's numbering.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcDuctSegmentTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcDuctSegmentTypeEnum value) {
        this.predefinedType = value;
    }
}
