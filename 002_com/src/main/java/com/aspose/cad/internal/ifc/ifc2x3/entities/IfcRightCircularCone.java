/*
 * Describes a right circular cone by its height and bottom radius, and overrides getDrawItems to
 * build new geometry from those two values on every call. The base a_2 sits around the origin, and
 * each edge its g() yields is joined from both ends to the apex point at (0, 0, height).
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.a_2;
import com.aspose.cad.internal.hn.c;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

import java.util.Iterator;

public class IfcRightCircularCone extends IfcCsgPrimitive3D implements b {

  @com.aspose.cad.internal.hk.b(a = 0)
  public IfcPositiveLengthMeasure getHeight() {
    return height;
  }
  @com.aspose.cad.internal.hk.b(a = 1)
  public void setHeight(IfcPositiveLengthMeasure height) {
    this.height = height;
  }
  private IfcPositiveLengthMeasure height;

  @com.aspose.cad.internal.hk.b(a = 2)
  public IfcPositiveLengthMeasure getBottomRadius() {
    return bottomRadius;
  }
  @com.aspose.cad.internal.hk.b(a = 3)
  public void setBottomRadius(IfcPositiveLengthMeasure bottomRadius) {
    this.bottomRadius = bottomRadius;
  }
  private IfcPositiveLengthMeasure bottomRadius;

  /*Extended properties - begin*/
  @Override
  @com.aspose.cad.internal.hk.b(a = 4)
  public i<d> getDrawItems()
  {
    i<d> items = new i<d>();
    // Each measure is unwrapped twice down to a double; a null bottom radius or height throws
    // NullPointerException before anything is built.
    double radius = getBottomRadius().getValue().getValue();
    double height = getHeight().getValue().getValue();
    a_2 circle1 = new a_2(0, 0, radius, 0, 360);
    // The base is added whole, unlike IfcRightCircularCylinder, which adds each edge of its base
    // separately.
    items.add(circle1);
    // connect both ends of every base segment to the apex
    Iterator iterator = circle1.g().iterator();
    while (iterator.hasNext())
    {
      com.aspose.cad.internal.hn.b edge = (com.aspose.cad.internal.hn.b) iterator.next();
      // With n edges from g(), the result holds 1 + 2n entries; for example, 4 edges give the base
      // plus 8 apex joins, 9 in all.
      items.add(new com.aspose.cad.internal.hn.b(edge.a(), new c(0, 0, height)));
      items.add(new com.aspose.cad.internal.hn.b(edge.b(), new c(0, 0, height)));
    }
    return items;
  }
  /*Extended properties - end*/

}
