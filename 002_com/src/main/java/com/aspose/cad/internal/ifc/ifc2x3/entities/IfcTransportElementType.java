/*
 * Extends IfcElementType with one IfcTransportElementTypeEnum value; its getter and setter store
 * and return it as given, and it stays null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcTransportElementTypeEnum;

/**
 * Entity class
 */
public class IfcTransportElementType extends IfcElementType implements b {


    private IfcTransportElementTypeEnum predefinedType;

    /**
     * Annotated a = 0 and a = 1 in getter-then-setter order, as in the other entities here.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcTransportElementTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcTransportElementTypeEnum value) {
        predefinedType = value;
    }
}
