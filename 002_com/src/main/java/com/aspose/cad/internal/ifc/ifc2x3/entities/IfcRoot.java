/*
 * Base holder for attributes that root-level entities share: a global id, owner history, name and
 * description, plus a parent entity and a collection of child entities that override members of
 * its interfaces. Every member is a plain field behind a getter and a setter, with no checks.
 * getDrawFigure returns null here, so a subclass that does not override it contributes no figure.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.hp.d;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcGloballyUniqueId;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

//+----------------------------------------------------------------------------------------------------------------------
///<summary>
/// The IfcRoot collects attributes that are used by all IFC entity that may freely occur on the root level of an IFC-SPF file.
///</summary>
//+----------------------------------------------------------------------------------------------------------------------

public class IfcRoot implements b, d {

  @com.aspose.cad.internal.hk.b(a = 0)
  public IfcGloballyUniqueId getGlobalId() {
    return globalId;
  }
  @com.aspose.cad.internal.hk.b(a = 1)
  public void setGlobalId(IfcGloballyUniqueId globalId) {
    this.globalId = globalId;
  }
  private IfcGloballyUniqueId globalId;

  @com.aspose.cad.internal.hk.b(a = 2)
  public IfcOwnerHistory getOwnerHistory() {
    return ownerHistory;
  }
  @com.aspose.cad.internal.hk.b(a = 3)
  public void setOwnerHistory(IfcOwnerHistory ownerHistory) {
    this.ownerHistory = ownerHistory;
  }
  private IfcOwnerHistory ownerHistory;

  @com.aspose.cad.internal.hk.b(a = 4)
  public IfcLabel getName() {
    return name;
  }
  @com.aspose.cad.internal.hk.b(a = 5)
  public void setName(IfcLabel name) {
    this.name = name;
  }
  private IfcLabel name;

  @com.aspose.cad.internal.hk.b(a = 6)
  public IfcText getDescription() {
    return description;
  }
  @com.aspose.cad.internal.hk.b(a = 7)
  public void setDescription(IfcText description) {
    this.description = description;
  }
  private IfcText description;

  @Override
  @com.aspose.cad.internal.hk.b(a = 8)
  public i<b> getChildEntities() {
    return childEntities;
  }
  @Override
  @com.aspose.cad.internal.hk.b(a = 9)
  public void setChildEntities(i<b> childEntities) {
    this.childEntities = childEntities;
  }
  /**
   * Null until setChildEntities runs; the setter keeps the caller's own instance, so later changes
   * to that instance show through getChildEntities.
   */
  private i<b> childEntities;

  @Override
  @com.aspose.cad.internal.hk.b(a = 10)
  public b getParentEntity() {
    return parentEntity;
  }
  @Override
  @com.aspose.cad.internal.hk.b(a = 11)
  public void setParentEntity(b parentEntity) {
    this.parentEntity = parentEntity;
  }
  /**
   * setParentEntity does not touch the parent's children, and setChildEntities does not set each
   * child's parent, so callers must keep both directions consistent themselves.
   */
  private b parentEntity;

  /*Extended properties - begin*/

  @Override
  @com.aspose.cad.internal.hk.b(a = 12)
  public com.aspose.cad.internal.hl.b getDrawFigure()
  {
    // A null result means no figure, as it can from IfcRepresentation.getDrawFigure, so callers of
    // either must check before use.
    return null;
  }
  /*Extended properties - end*/
}
