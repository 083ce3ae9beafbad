/*
 * Plain holder for two IfcLabel values of a representation context, an identifier and a type, each
 * reached through a getter and a setter. Both stay null until set, and nothing here checks them;
 * IfcRepresentation refers to an instance through its contextOfItems field.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

public class IfcRepresentationContext implements b {

  @com.aspose.cad.internal.hk.b(a = 0)
  public IfcLabel getContextIdentifier() {
    return contextIdentifier;
  }
  @com.aspose.cad.internal.hk.b(a = 1)
  public void setContextIdentifier(IfcLabel contextIdentifier) {
    this.contextIdentifier = contextIdentifier;
  }
  private IfcLabel contextIdentifier;

  @com.aspose.cad.internal.hk.b(a = 2)
  public IfcLabel getContextType() {
    return contextType;
  }
  @com.aspose.cad.internal.hk.b(a = 3)
  public void setContextType(IfcLabel contextType) {
    this.contextType = contextType;
  }
  private IfcLabel contextType;
}
