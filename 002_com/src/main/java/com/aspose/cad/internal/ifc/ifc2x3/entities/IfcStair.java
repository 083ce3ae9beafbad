/*
 * Building element for a stair that records its shape type enum through an unchecked getter and
 * setter; the value is null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcStairTypeEnum;

public class IfcStair extends IfcBuildingElement implements b {
    private IfcStairTypeEnum shapeType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcStairTypeEnum getShapeType() {
        return shapeType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setShapeType(IfcStairTypeEnum value) {
        shapeType = value;
    }
}
