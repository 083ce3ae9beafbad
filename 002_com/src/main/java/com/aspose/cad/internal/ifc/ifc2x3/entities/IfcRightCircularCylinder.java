package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.a_2;
import com.aspose.cad.internal.hn.c;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

import java.util.Iterator;

//+----------------------------------------------------------------------------------------------------------------------
///<summary>
/// A right circular cylinder is a solid with extruded profile as a circle (see Geometry Resource, IfcCircleProfileDef). The position of the circle is defined by the position coordinate system. The circle is then swept along the local z axis for the length of the cylinder.
///</summary>
//+----------------------------------------------------------------------------------------------------------------------

public class IfcRightCircularCylinder extends IfcCsgPrimitive3D implements b {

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
  public IfcPositiveLengthMeasure getRadius() {
    return radius;
  }
  @com.aspose.cad.internal.hk.b(a = 3)
  public void setRadius(IfcPositiveLengthMeasure radius) {
    this.radius = radius;
  }
  private IfcPositiveLengthMeasure radius;

  /*Extended properties - begin*/


  @Override
  @com.aspose.cad.internal.hk.b(a = 4)
  public i<d> getDrawItems()
  {
    i<d> items = new i<d>();
    double height = getHeight().getValue().getValue();
    double startAngle = 0;
    double sweepAngle = 360;
    a_2 arcItem = new a_2(0, 0, getRadius().getValue().getValue(), startAngle, sweepAngle);
    Iterator iterator = arcItem.g().iterator();
    while (iterator.hasNext())
    {
      com.aspose.cad.internal.hn.b bItem = (com.aspose.cad.internal.hn.b) iterator.next();
      // Each base segment is added, then two verticals from its ends and the matching top segment,
      // so every segment adds four items in total.
      items.add(bItem);
      c start = bItem.a();
      c end = bItem.b();
      items.add(new com.aspose.cad.internal.hn.b(start, new c(start.a(), start.b(), height)));
      items.add(new com.aspose.cad.internal.hn.b(end, new c(end.a(), end.b(), height)));
      // The top edge is rebuilt from the base endpoints with z replaced by height, keeping x and y
      // the same.
      items.add(new com.aspose.cad.internal.hn.b(new c(start.a(), start.b(), height), new c(end.a(), end.b(), height)));
    }

    return items;
  }
  /*Extended properties - end*/
}
