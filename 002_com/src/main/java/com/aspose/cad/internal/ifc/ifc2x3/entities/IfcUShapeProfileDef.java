/*
 * Stores the dimensions of a U-shaped profile and draws it centred on the origin. getDrawItems
 * reads depth, flange width, web and flange thickness, plus an optional fillet radius, edge radius
 * and flange slope. It passes lower-flange lines and arcs to the inherited getYMirrorLines and
 * getYMirrorArcs, and adds the two full-height web lines with getLine. The accessors store values
 * as given.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bD;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPlaneAngleMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * Entity class
 */
public class IfcUShapeProfileDef extends IfcParameterizedProfileDef implements b {


    private IfcPositiveLengthMeasure depth;
    private IfcPositiveLengthMeasure flangeWidth;
    private IfcPositiveLengthMeasure webThickness;
    private IfcPositiveLengthMeasure flangeThickness;
    private IfcPositiveLengthMeasure filletRadius;
    private IfcPositiveLengthMeasure edgeRadius;
    private IfcPlaneAngleMeasure flangeSlope;
    private IfcPositiveLengthMeasure centreOfGravityInX;

    @Override
    @com.aspose.cad.internal.hk.b(a = 0)
    public i<d> getDrawItems() {
        i<d> result = new i<d>();
        // Depth, flange width, web thickness and flange thickness must be set, because a null one
        // makes these calls throw NullPointerException. Fillet radius, edge radius and slope are
        // optional and fall back to 0.
        double d = getDepth().getValue().getValue();
        double fw = getFlangeWidth().getValue().getValue();
        double tw = getWebThickness().getValue().getValue();
        double tf = getFlangeThickness().getValue().getValue();
        double fr = getFilletRadius() != null ? getFilletRadius().getValue().getValue() : 0;
        double er = getEdgeRadius() != null ? getEdgeRadius().getValue().getValue() : 0;
        // The slope value is multiplied by pi/180, so it is treated as degrees and turned into
        // radians before bD.i is applied.
        double fa = (getFlangeSlope() != null ? getFlangeSlope().getValue() : 0) * Math.PI / 180.0;
        // deltaY scales the inner flange face's run by bD.i(fa) and negates it. The run, fw - er -
        // tw - fr, is the flange width less web thickness, fillet radius and edge radius. deltaY
        // shifts the far end of that face and the edge arc's centre.
        double deltaY = -(fw - er - tw - fr) * bD.i(fa);
        // (x, y) is the lower-left outer corner, with x running from -fw/2 to fw/2 and y from -d/2
        // to d/2; unlike the trapezium profile, this does not read getXPos or getYPos.
        double x = -fw / 2;
        double y = -d / 2;
        // The mirror helpers get only lower-flange coordinates, each call ending with 0. In order
        // they receive the bottom outer edge, the fillet arc (centre offset by tw + fr and tf +
        // fr, 180 to 270), the inner flange face, the edge arc (0 to 90) and the outer tip edge.
        result.addRange(this.getYMirrorLines(x, y, x + fw, y, 0));
        result.addRange(this.getYMirrorArcs(x + tw + fr, y + tf + fr, fr, 180, 270, 0));
        result.addRange(this.getYMirrorLines(x + tw + fr, y + tf, x + fw - er, y + tf + deltaY, 0));
        result.addRange(this.getYMirrorArcs(x + fw - er, y + tf + deltaY - er, er, 0, 90, 0));
        result.addRange(this.getYMirrorLines(x + fw, y, x + fw, y + tf + deltaY - er, 0));
        // The web lines already span the full depth, so each is added once: the outer one at x
        // from y to y + d, and the inner one at x + tw between the fillet ends. Example: depth
        // 200, flange 80, web 8, flange thickness 12 and no radii give x = -40 and y = -100, and
        // the inner web line runs at x = -32 from -88 to 88.
        result.addItem(this.getLine(x, y, x, y + d));
        result.addItem(this.getLine(x + tw, y + tf + fr, x + tw, y + d - tf - fr));
        return result;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public final IfcPositiveLengthMeasure getDepth() {
        return depth;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public final void setDepth(IfcPositiveLengthMeasure value) {
        depth = value;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public final IfcPositiveLengthMeasure getFlangeWidth() {
        return flangeWidth;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public final void setFlangeWidth(IfcPositiveLengthMeasure value) {
        flangeWidth = value;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public final IfcPositiveLengthMeasure getWebThickness() {
        return webThickness;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public final void setWebThickness(IfcPositiveLengthMeasure value) {
        webThickness = value;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public final IfcPositiveLengthMeasure getFlangeThickness() {
        return flangeThickness;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public final void setFlangeThickness(IfcPositiveLengthMeasure value) {
        flangeThickness = value;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public final IfcPositiveLengthMeasure getFilletRadius() {
        return filletRadius;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public final void setFilletRadius(IfcPositiveLengthMeasure value) {
        filletRadius = value;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public final IfcPositiveLengthMeasure getEdgeRadius() {
        return edgeRadius;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    public final void setEdgeRadius(IfcPositiveLengthMeasure value) {
        edgeRadius = value;
    }

    @com.aspose.cad.internal.hk.b(a = 13)
    public final IfcPlaneAngleMeasure getFlangeSlope() {
        return flangeSlope;
    }

    @com.aspose.cad.internal.hk.b(a = 14)
    public final void setFlangeSlope(IfcPlaneAngleMeasure value) {
        flangeSlope = value;
    }

    @com.aspose.cad.internal.hk.b(a = 15)
    public final IfcPositiveLengthMeasure getCentreOfGravityInX() {
        return centreOfGravityInX;
    }

    @com.aspose.cad.internal.hk.b(a = 16)
    public final void setCentreOfGravityInX(IfcPositiveLengthMeasure value) {
        centreOfGravityInX = value;
    }
}
