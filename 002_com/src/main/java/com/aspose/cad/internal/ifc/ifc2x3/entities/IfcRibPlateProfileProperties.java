/*
 * Extends IfcProfileProperties with four IfcPositiveLengthMeasure values (thickness, rib height,
 * rib width and rib spacing) plus an IfcRibPlateDirectionEnum direction. Each value is a private
 * field behind a plain getter and setter, and nothing is derived from them. Nothing here ties the
 * lengths to one another, so a rib width larger than the rib spacing, for example, is stored as
 * given.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcRibPlateDirectionEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

public class IfcRibPlateProfileProperties extends IfcProfileProperties implements b {

  @com.aspose.cad.internal.hk.b(a = 0)
  public IfcPositiveLengthMeasure getThickness() {
    return thickness;
  }
  @com.aspose.cad.internal.hk.b(a = 1)
  public void setThickness(IfcPositiveLengthMeasure thickness) {
    this.thickness = thickness;
  }
  /**
   * Stored exactly as passed in; despite the positive-length type, nothing in this class rejects a
   * zero or negative value.
   */
  private IfcPositiveLengthMeasure thickness;

  @com.aspose.cad.internal.hk.b(a = 2)
  public IfcPositiveLengthMeasure getRibHeight() {
    return ribHeight;
  }
  @com.aspose.cad.internal.hk.b(a = 3)
  public void setRibHeight(IfcPositiveLengthMeasure ribHeight) {
    this.ribHeight = ribHeight;
  }
  private IfcPositiveLengthMeasure ribHeight;

  @com.aspose.cad.internal.hk.b(a = 4)
  public IfcPositiveLengthMeasure getRibWidth() {
    return ribWidth;
  }
  @com.aspose.cad.internal.hk.b(a = 5)
  public void setRibWidth(IfcPositiveLengthMeasure ribWidth) {
    this.ribWidth = ribWidth;
  }
  private IfcPositiveLengthMeasure ribWidth;

  @com.aspose.cad.internal.hk.b(a = 6)
  public IfcPositiveLengthMeasure getRibSpacing() {
    return ribSpacing;
  }
  @com.aspose.cad.internal.hk.b(a = 7)
  public void setRibSpacing(IfcPositiveLengthMeasure ribSpacing) {
    this.ribSpacing = ribSpacing;
  }
  private IfcPositiveLengthMeasure ribSpacing;

  @com.aspose.cad.internal.hk.b(a = 8)
  public IfcRibPlateDirectionEnum getDirection() {
    return direction;
  }
  @com.aspose.cad.internal.hk.b(a = 9)
  public void setDirection(IfcRibPlateDirectionEnum direction) {
    this.direction = direction;
  }
  /**
   * Null until setDirection is called, since no default direction is assigned here.
   */
  private IfcRibPlateDirectionEnum direction;
}
