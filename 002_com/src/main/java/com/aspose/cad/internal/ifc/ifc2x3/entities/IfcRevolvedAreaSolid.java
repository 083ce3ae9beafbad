/*
 * Adds to IfcSweptAreaSolid an IfcAxis1Placement axis and an IfcPlaneAngleMeasure angle, each kept
 * in a plain field behind a getter and a setter. No draw geometry is defined here, and neither
 * value is checked, so both remain null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPlaneAngleMeasure;

public class IfcRevolvedAreaSolid extends IfcSweptAreaSolid implements b {

  @com.aspose.cad.internal.hk.b(a = 0)
  public IfcAxis1Placement getAxis() {
    return axis;
  }
  @com.aspose.cad.internal.hk.b(a = 1)
  public void setAxis(IfcAxis1Placement axis) {
    this.axis = axis;
  }
  private IfcAxis1Placement axis;

  @com.aspose.cad.internal.hk.b(a = 2)
  public IfcPlaneAngleMeasure getAngle() {
    return angle;
  }
  @com.aspose.cad.internal.hk.b(a = 3)
  public void setAngle(IfcPlaneAngleMeasure angle) {
    this.angle = angle;
  }
  private IfcPlaneAngleMeasure angle;
}
