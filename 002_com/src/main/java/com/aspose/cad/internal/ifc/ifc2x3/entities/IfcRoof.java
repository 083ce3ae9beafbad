/*
 * Adds to IfcBuildingElement a single IfcRoofTypeEnum shape type, stored as given through a plain
 * getter and setter and null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcRoofTypeEnum;

public class IfcRoof extends IfcBuildingElement implements b {

  @com.aspose.cad.internal.hk.b(a = 0)
  public IfcRoofTypeEnum getShapeType() {
    return shapeType;
  }
  @com.aspose.cad.internal.hk.b(a = 1)
  public void setShapeType(IfcRoofTypeEnum shapeType) {
    this.shapeType = shapeType;
  }
  private IfcRoofTypeEnum shapeType;
}
