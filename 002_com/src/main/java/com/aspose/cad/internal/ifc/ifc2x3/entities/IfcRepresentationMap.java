/*
 * Pairs an IfcAxis2Placement mapping origin with the IfcRepresentation it maps, each held in a
 * plain field with a getter and a setter and null until set. The setter keeps the reference it is
 * given, so later changes made through that IfcRepresentation show through
 * getMappedRepresentation.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcAxis2Placement;

public class IfcRepresentationMap implements b {

  @com.aspose.cad.internal.hk.b(a = 0)
  public IfcAxis2Placement getMappingOrigin() {
    return mappingOrigin;
  }
  @com.aspose.cad.internal.hk.b(a = 1)
  public void setMappingOrigin(IfcAxis2Placement mappingOrigin) {
    this.mappingOrigin = mappingOrigin;
  }
  private IfcAxis2Placement mappingOrigin;

  @com.aspose.cad.internal.hk.b(a = 2)
  public IfcRepresentation getMappedRepresentation() {
    return mappedRepresentation;
  }
  @com.aspose.cad.internal.hk.b(a = 3)
  public void setMappedRepresentation(IfcRepresentation mappedRepresentation) {
    this.mappedRepresentation = mappedRepresentation;
  }
  private IfcRepresentation mappedRepresentation;
}
