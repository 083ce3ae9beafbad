/*
 * Adds one predefined-type enum value to the abstract building element type; the getter and setter
 * store and return it as given, and it stays null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcBuildingElementProxyTypeEnum;

public class IfcBuildingElementProxyType extends IfcBuildingElementType
        implements b {
    private IfcBuildingElementProxyTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcBuildingElementProxyTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcBuildingElementProxyTypeEnum value) {
        this.predefinedType = value;
    }

}
