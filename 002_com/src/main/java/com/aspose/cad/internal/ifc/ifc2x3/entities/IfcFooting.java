/*
 * Extends the building element with one predefined footing-type enum value, which the setter
 * stores as given and the getter returns unchanged; it stays null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcFootingTypeEnum;

public class IfcFooting extends IfcBuildingElement implements b {
    private IfcFootingTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcFootingTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcFootingTypeEnum value) {
        this.predefinedType = value;
    }
}
