/*
 * Describes a mirrored I-shaped profile by five lengths and turns them into drawable items.
 * getDrawItems reads the width, depth, web and flange thicknesses and an optional fillet radius.
 * It places the shape so that the inherited position falls at the middle of its bounding box, then
 * returns twelve hn.b items followed by four a_2 items built from those numbers. The other members
 * are plain accessors whose hk.b indices run from 1 to 10, after the override's 0.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.a_2;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcIShapeProfileDef extends IfcParameterizedProfileDef implements b {
    private IfcPositiveLengthMeasure overallWidth;
    private IfcPositiveLengthMeasure overallDepth;
    private IfcPositiveLengthMeasure webThickness;
    private IfcPositiveLengthMeasure flangeThickness;
    private IfcPositiveLengthMeasure filletRadius;

    @Override
    @com.aspose.cad.internal.hk.b(a = 0)
    public i<d> getDrawItems() {
        i<d> items = new i<d>();
        double width = getOverallWidth().getValue().getValue();
        double height = getOverallDepth().getValue().getValue();
        double yflange = getFlangeThickness().getValue().getValue();
        double xflange = getWebThickness().getValue().getValue();
        double radius = getFilletRadius() != null ? getFilletRadius().getValue().getValue() : 0;
        // Subtracting half the width and half the depth makes (x, y) the minimum corner of the
        // bounding box, so the inherited position becomes its centre: with position (0, 0), width
        // 200 and depth 300, x is -100 and y is -150.
        double x = getXPos() - width / 2;
        double y = getYPos() - height / 2;
        items.addItem(new com.aspose.cad.internal.hn.b(x, y, x, y + yflange));
        // The inner flange edge stops one radius short of the web face at x + (width - web)/2;
        // with the example above plus web 6, flange 10 and radius 12, this item gets (-100, -140,
        // -15, -140).
        items.addItem(new com.aspose.cad.internal.hn.b(x, y + yflange, x + (width - xflange) / 2 - radius, y + yflange));
        items.addItem(new com.aspose.cad.internal.hn.b(x + (width - xflange) / 2, y + yflange + radius, x + (width - xflange) / 2, y + height - yflange - radius));
        items.addItem(new com.aspose.cad.internal.hn.b(x + (width - xflange) / 2 - radius, y + height - yflange, x, y + height - yflange));
        items.addItem(new com.aspose.cad.internal.hn.b(x, y + height - yflange, x, y + height));
        items.addItem(new com.aspose.cad.internal.hn.b(x, y + height, x + width, y + height));
        items.addItem(new com.aspose.cad.internal.hn.b(x + width, y + height, x + width, y + height - yflange));
        items.addItem(new com.aspose.cad.internal.hn.b(x + width, y + height - yflange, x + (width + xflange) / 2 + radius, y + height - yflange));
        items.addItem(new com.aspose.cad.internal.hn.b(x + (width + xflange) / 2, y + height - yflange - radius, x + (width + xflange) / 2, y + yflange + radius));
        items.addItem(new com.aspose.cad.internal.hn.b(x + (width + xflange) / 2 + radius, y + yflange, x + width, y + yflange));
        items.addItem(new com.aspose.cad.internal.hn.b(x + width, y + yflange, x + width, y));
        items.addItem(new com.aspose.cad.internal.hn.b(x + width, y, x, y));
        // The first two arguments of each a_2 sit one radius away from both the web face and the
        // inner flange face, e.g. (-15, -128) in the example; with no fillet radius they land on
        // the inner corners and the third argument is 0.
        items.addItem(new a_2(x + (width - xflange) / 2 - radius, y + yflange + radius, radius, 270, 360));
        items.addItem(new a_2(x + (width - xflange) / 2 - radius, y + height - yflange - radius, radius, 0, 90));
        items.addItem(new a_2(x + (width + xflange) / 2 + radius, y + height - yflange - radius, radius, 90, 180));
        items.addItem(new a_2(x + (width + xflange) / 2 + radius, y + yflange + radius, radius, 180, 270));
        return items;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public final IfcPositiveLengthMeasure getOverallWidth() {
        return this.overallWidth;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public final void setOverallWidth(IfcPositiveLengthMeasure value) {
        this.overallWidth = value;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public final IfcPositiveLengthMeasure getOverallDepth() {
        return this.overallDepth;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public final void setOverallDepth(IfcPositiveLengthMeasure value) {
        this.overallDepth = value;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public final IfcPositiveLengthMeasure getWebThickness() {
        return this.webThickness;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public final void setWebThickness(IfcPositiveLengthMeasure value) {
        this.webThickness = value;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public final IfcPositiveLengthMeasure getFlangeThickness() {
        return this.flangeThickness;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public final void setFlangeThickness(IfcPositiveLengthMeasure value) {
        this.flangeThickness = value;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public final IfcPositiveLengthMeasure getFilletRadius() {
        return this.filletRadius;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public final void setFilletRadius(IfcPositiveLengthMeasure value) {
        this.filletRadius = value;
    }
}
