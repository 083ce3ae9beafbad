/*
 * Describes an L-shaped profile by depth, width and thickness, with optional fillet and edge
 * radii, and turns it into drawable items. getDrawItems places the shape so the inherited position
 * is the middle of its bounding box, then returns six hn.b items followed by three a_2 items
 * computed from those lengths. Leg slope and the two centre-of-gravity lengths are stored and
 * returned, but getDrawItems does not read them. The other members are plain accessors indexed 1
 * to 16, after the override's 0.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.a_2;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPlaneAngleMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcLShapeProfileDef extends IfcParameterizedProfileDef implements b {
    private IfcPositiveLengthMeasure depth;
    private IfcPositiveLengthMeasure width;
    private IfcPositiveLengthMeasure thickness;
    private IfcPositiveLengthMeasure filletRadius;
    private IfcPositiveLengthMeasure edgeRadius;
    private IfcPlaneAngleMeasure legSlope;
    private IfcPositiveLengthMeasure centreOfGravityInX;
    private IfcPositiveLengthMeasure centreOfGravityInY;

    @Override
    @com.aspose.cad.internal.hk.b(a = 0)
    public i<d> getDrawItems() {
        // Depth, thickness and width are read without null checks and must be set before this is
        // called; the edge and fillet radii fall back to 0 when absent.
        i<d> items = new i<d>();
        double height = getDepth().getValue().getValue();
        double r = getEdgeRadius() != null ? getEdgeRadius().getValue().getValue() : 0;
        double fillet = getFilletRadius() != null ? getFilletRadius().getValue().getValue() : 0;
        // Here the thickness is named yflange and the width xflange. Later coordinates add yflange
        // along x as well as y, so the thickness sets both legs.
        double yflange = getThickness().getValue().getValue();
        double xflange = getWidth().getValue().getValue();
        // With position (0, 0), width 100 and depth 150, x is -50 and y is -75, which makes (x, y)
        // the minimum corner of the bounding box.
        double x = getXPos() - xflange / 2;
        double y = getYPos() - height / 2;
        items.addItem(new com.aspose.cad.internal.hn.b(x, y, x, y + height));
        items.addItem(new com.aspose.cad.internal.hn.b(x, y, x + xflange, y));
        // Stops one edge radius short of the leg's outer corner: with thickness 10 and edge radius
        // 2 in the example above, this item gets (-50, 75, -42, 75).
        items.addItem(new com.aspose.cad.internal.hn.b(x, y + height, x + yflange - r, y + height));
        items.addItem(new com.aspose.cad.internal.hn.b(x + xflange, y, x + xflange, y + yflange - r));
        // The inner faces stop one fillet short of the inside corner at (x + thickness, y +
        // thickness); with fillet 8 in the example, this item gets (-40, 73, -40, -57).
        items.addItem(new com.aspose.cad.internal.hn.b(x + yflange, y + height - r, x + yflange, y + yflange + fillet));
        items.addItem(new com.aspose.cad.internal.hn.b(x + yflange + fillet, y + yflange, x + xflange - r, y + yflange));
        // Both edge-radius items take r as their third argument and 0 and 90 as their last two.
        // The fillet item takes fillet with 180 and 270, and its first two arguments are (-32,
        // -57) in the example. An absent radius gives its items a radius of 0.
        items.addItem(new a_2(x + yflange - r, y + height - r, r, 0, 90));
        items.addItem(new a_2(x + xflange - r, y + yflange - r, r, 0, 90));
        items.addItem(new a_2(x + yflange + fillet, y + yflange + fillet, fillet, 180, 270));
        return items;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public final IfcPositiveLengthMeasure getDepth() {
        return this.depth;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public final void setDepth(IfcPositiveLengthMeasure value) {
        this.depth = value;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public final IfcPositiveLengthMeasure getWidth() {
        return this.width;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public final void setWidth(IfcPositiveLengthMeasure value) {
        this.width = value;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public final IfcPositiveLengthMeasure getThickness() {
        return this.thickness;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public final void setThickness(IfcPositiveLengthMeasure value) {
        this.thickness = value;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public final IfcPositiveLengthMeasure getFilletRadius() {
        return this.filletRadius;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public final void setFilletRadius(IfcPositiveLengthMeasure value) {
        this.filletRadius = value;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public final IfcPositiveLengthMeasure getEdgeRadius() {
        return this.edgeRadius;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public final void setEdgeRadius(IfcPositiveLengthMeasure value) {
        this.edgeRadius = value;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public final IfcPlaneAngleMeasure getLegSlope() {
        return this.legSlope;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    public final void setLegSlope(IfcPlaneAngleMeasure value) {
        this.legSlope = value;
    }

    @com.aspose.cad.internal.hk.b(a = 13)
    public final IfcPositiveLengthMeasure getCentreOfGravityInX() {
        return this.centreOfGravityInX;
    }

    @com.aspose.cad.internal.hk.b(a = 14)
    public final void setCentreOfGravityInX(IfcPositiveLengthMeasure value) {
        this.centreOfGravityInX = value;
    }

    @com.aspose.cad.internal.hk.b(a = 15)
    public final IfcPositiveLengthMeasure getCentreOfGravityInY() {
        return this.centreOfGravityInY;
    }

    @com.aspose.cad.internal.hk.b(a = 16)
    public final void setCentreOfGravityInY(IfcPositiveLengthMeasure value) {
        this.centreOfGravityInY = value;
    }
}
