/*
 * Extends IfcFlowTerminalType with one IfcSanitaryTerminalTypeEnum predefined type, held in a
 * private field behind a plain getter and setter, stored unchecked and null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcSanitaryTerminalTypeEnum;

public class IfcSanitaryTerminalType extends IfcFlowTerminalType implements b {

  @com.aspose.cad.internal.hk.b(a = 0)
  public IfcSanitaryTerminalTypeEnum getPredefinedType() {
    return predefinedType;
  }
  @com.aspose.cad.internal.hk.b(a = 1)
  public void setPredefinedType(IfcSanitaryTerminalTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }
  private IfcSanitaryTerminalTypeEnum predefinedType;
}
