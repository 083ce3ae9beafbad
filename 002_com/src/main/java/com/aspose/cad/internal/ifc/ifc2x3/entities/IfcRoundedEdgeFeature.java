/*
 * Adds to IfcEdgeFeature one IfcPositiveLengthMeasure radius with a plain getter and setter; the
 * value is stored unchecked and stays null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

public class IfcRoundedEdgeFeature extends IfcEdgeFeature implements b {

  @com.aspose.cad.internal.hk.b(a = 0)
  public IfcPositiveLengthMeasure getRadius() {
    return radius;
  }
  @com.aspose.cad.internal.hk.b(a = 1)
  public void setRadius(IfcPositiveLengthMeasure radius) {
    this.radius = radius;
  }
  private IfcPositiveLengthMeasure radius;
}
