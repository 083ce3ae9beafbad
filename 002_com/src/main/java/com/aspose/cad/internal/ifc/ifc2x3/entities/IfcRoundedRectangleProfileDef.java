/*
 * Extends IfcRectangleProfileDef with a single IfcPositiveLengthMeasure rounding radius held
 * behind a plain getter and setter. Nothing here compares it with the rectangle's own dimensions,
 * and it stays null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

public class IfcRoundedRectangleProfileDef extends IfcRectangleProfileDef implements b {

  @com.aspose.cad.internal.hk.b(a = 0)
  public IfcPositiveLengthMeasure getRoundingRadius() {
    return roundingRadius;
  }
  @com.aspose.cad.internal.hk.b(a = 1)
  public void setRoundingRadius(IfcPositiveLengthMeasure roundingRadius) {
    this.roundingRadius = roundingRadius;
  }
  private IfcPositiveLengthMeasure roundingRadius;
}
