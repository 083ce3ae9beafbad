/*
 * Adds to IfcNamedUnit an IfcSIPrefix prefix and an IfcSIUnitName name, each held in a plain field
 * behind a getter and a setter. Both are stored as given and are null until set, so a unit with a
 * name but no prefix is accepted.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcSIPrefix;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcSIUnitName;

public class IfcSIUnit extends IfcNamedUnit implements b {

  @com.aspose.cad.internal.hk.b(a = 0)
  public IfcSIPrefix getPrefix() {
    return prefix;
  }
  @com.aspose.cad.internal.hk.b(a = 1)
  public void setPrefix(IfcSIPrefix prefix) {
    this.prefix = prefix;
  }
  private IfcSIPrefix prefix;

  @com.aspose.cad.internal.hk.b(a = 2)
  public IfcSIUnitName getName() {
    return name;
  }
  @com.aspose.cad.internal.hk.b(a = 3)
  public void setName(IfcSIUnitName name) {
    this.name = name;
  }
  private IfcSIUnitName name;
}
