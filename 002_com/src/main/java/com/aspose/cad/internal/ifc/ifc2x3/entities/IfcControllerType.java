package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcControllerTypeEnum;

/** <summary>The IfcControllerType defines a standard type for an IfcController.</summary>
 */
public class IfcControllerType extends IfcDistributionControlElementType implements b {
    /** <summary>Predefined types for a controller type element.</summary>
     */
    private IfcControllerTypeEnum predefinedType;

    /** <summary>Predefined types for a controller type element.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcControllerTypeEnum getPredefinedType() {
        // Returns null when no predefined type was set.
        return this.predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcControllerTypeEnum value) {
        this.predefinedType = value;
    }
}
