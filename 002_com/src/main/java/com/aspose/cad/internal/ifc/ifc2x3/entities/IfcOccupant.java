/*
 * Extends IfcActor with one predefined-type enum, exposed through a getter and a setter numbered 0
 * and 1 that store and return it unchanged.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcOccupantTypeEnum;

public class IfcOccupant extends IfcActor implements b {
    private IfcOccupantTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcOccupantTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcOccupantTypeEnum value) {
        this.predefinedType = value;
    }
}
