/*
 * Describes a crane rail A-shape profile by twelve length measures and turns them into an outline
 * of lines and arcs. getDrawItems reads each measure through its getter and traces the left side
 * of the profile, from the bottom corner up through the base fillet, sloped base, web and head.
 * Each left-side segment goes to the mirror helpers together with the full base width b, and the
 * top and bottom spans are added once. Setters only store values, and the drawing reads them again
 * on every call, so all the measures must be set before drawing.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcCraneRailAShapeProfileDef extends IfcParameterizedProfileDef implements b {

    private IfcPositiveLengthMeasure overallHeight;
    private IfcPositiveLengthMeasure baseWidth2;
    private IfcPositiveLengthMeasure radius;
    private IfcPositiveLengthMeasure headWidth;
    private IfcPositiveLengthMeasure headDepth2;
    private IfcPositiveLengthMeasure headDepth3;
    private IfcPositiveLengthMeasure webThickness;
    private IfcPositiveLengthMeasure baseWidth4;
    private IfcPositiveLengthMeasure baseDepth1;
    private IfcPositiveLengthMeasure baseDepth2;
    private IfcPositiveLengthMeasure baseDepth3;
    private IfcPositiveLengthMeasure centreOfGravityInY;

    @Override
    @com.aspose.cad.internal.hk.b(a = 0)
    public i<d> getDrawItems() {
        // Each measure read below must be non-null, or its getter chain throws
        // NullPointerException before any item is added.
        i<d> result = new i<d>();

        double h = getOverallHeight().getValue().getValue();
        double b = getBaseWidth2().getValue().getValue();
        double r = getRadius().getValue().getValue();
        double b1 = getHeadWidth().getValue().getValue();
        double tf = getHeadDepth2().getValue().getValue();
        double r2 = getHeadDepth3().getValue().getValue();
        double tw = getWebThickness().getValue().getValue();
        double b4 = getBaseWidth4().getValue().getValue();
        double d1 = getBaseDepth1().getValue().getValue();
        double tf2 = getBaseDepth2().getValue().getValue();
        double tf3 = getBaseDepth3().getValue().getValue();

        // Half the gap between the head depths. Because tf - r2 = 2 * headDh, both head arcs end
        // exactly on the horizontal at h - tf + headDh. For example, tf 30 and r2 10 give headDh
        // 10.
        double headDh = (tf - r2) / 2;

        // Left edge of the base, from the bottom corner up to where the base fillet of radius r
        // begins.
        result.addRange(getXMirrorLines(0, 0, 0, d1 - r, b));
        // Arc centred at (r, d1 - r) running from 90 to 180 degrees, joining (r, d1) on the base
        // top to (0, d1 - r) on the edge.
        result.addRange(getXMirrorArcs(r, d1 - r, r, 90, 180, b));
        // Sloped base top, running from the fillet end in to x = (b - b4) / 2 at height tf3.
        result.addRange(getXMirrorLines(r, d1, (b - b4) / 2, tf3, b));
        result.addRange(getXMirrorLines((b - b4) / 2, tf3, (b - tw) / 2, tf2, b));
        // Web face at x = (b - tw) / 2, rising to the underside of the head. For example, b 100
        // and tw 10 put it at x 45, running up to y 120 when h is 150 and tf is 30.
        result.addRange(getXMirrorLines((b - tw) / 2, tf2, (b - tw) / 2, h - tf, b));
        // Quarter arc from 0 to 90 degrees, centred headDh left of the web top. In the example it
        // turns from (45, 120) to (35, 130).
        result.addRange(getXMirrorArcs((b - tw) / 2 - headDh, h - tf, headDh, 0, 90, b));
        // Horizontal at height h - tf + headDh. In the example it runs from x 35 to x 30 at y 130.
        result.addRange(getXMirrorLines((b - tw) / 2 - headDh, h - tf + headDh, (b - b1) / 2 + headDh, h - tf + headDh, b));
        // Arc from 180 to 270 degrees whose lower end, at y = h - r2 - headDh, equals the
        // horizontal's height by the headDh identity. With b1 60 it spans from (20, 140) to (30,
        // 130).
        result.addRange(getXMirrorArcs((b - b1) / 2 + headDh, h - r2, headDh, 180, 270, b));
        // Head side at x = (b - b1) / 2, running up to where the top fillet begins.
        result.addRange(getXMirrorLines((b - b1) / 2, h - r2, (b - b1) / 2, h - r, b));
        // Top fillet of radius r, joining the head side at h - r to the top face at x = (b - b1) /
        // 2 + r.
        result.addRange(getXMirrorArcs((b - b1) / 2 + r, h - r, r, 90, 180, b));
        // Top face between the two top fillets. It is symmetric about b / 2, so it is added once
        // as a single line.
        result.addItem(getLine((b - b1) / 2 + r, h, (b + b1) / 2 - r, h));
        // Underside spanning the full width b, also added once.
        result.addItem(getLine(0, 0, b, 0));
        return result;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public final IfcPositiveLengthMeasure getOverallHeight() {
        return overallHeight;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public final void setOverallHeight(IfcPositiveLengthMeasure value) {
        this.overallHeight = value;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public final IfcPositiveLengthMeasure getBaseWidth2() {
        return baseWidth2;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public final void setBaseWidth2(IfcPositiveLengthMeasure value) {
        this.baseWidth2 = value;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public final IfcPositiveLengthMeasure getRadius() {
        return radius;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public final void setRadius(IfcPositiveLengthMeasure value) {
        this.radius = value;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public final IfcPositiveLengthMeasure getHeadWidth() {
        return headWidth;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public final void setHeadWidth(IfcPositiveLengthMeasure value) {
        this.headWidth = value;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public final IfcPositiveLengthMeasure getHeadDepth2() {
        return headDepth2;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public final void setHeadDepth2(IfcPositiveLengthMeasure value) {
        this.headDepth2 = value;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public final IfcPositiveLengthMeasure getHeadDepth3() {
        return headDepth3;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    public final void setHeadDepth3(IfcPositiveLengthMeasure value) {
        this.headDepth3 = value;
    }

    @com.aspose.cad.internal.hk.b(a = 13)
    public final IfcPositiveLengthMeasure getWebThickness() {
        return webThickness;
    }

    @com.aspose.cad.internal.hk.b(a = 14)
    public final void setWebThickness(IfcPositiveLengthMeasure value) {
        this.webThickness = value;
    }

    @com.aspose.cad.internal.hk.b(a = 15)
    public final IfcPositiveLengthMeasure getBaseWidth4() {
        return baseWidth4;
    }

    @com.aspose.cad.internal.hk.b(a = 16)
    public final void setBaseWidth4(IfcPositiveLengthMeasure value) {
        this.baseWidth4 = value;
    }

    @com.aspose.cad.internal.hk.b(a = 17)
    public final IfcPositiveLengthMeasure getBaseDepth1() {
        return baseDepth1;
    }

    @com.aspose.cad.internal.hk.b(a = 18)
    public final void setBaseDepth1(IfcPositiveLengthMeasure value) {
        this.baseDepth1 = value;
    }

    @com.aspose.cad.internal.hk.b(a = 19)
    public final IfcPositiveLengthMeasure getBaseDepth2() {
        return baseDepth2;
    }

    @com.aspose.cad.internal.hk.b(a = 20)
    public final void setBaseDepth2(IfcPositiveLengthMeasure value) {
        this.baseDepth2 = value;
    }

    @com.aspose.cad.internal.hk.b(a = 21)
    public final IfcPositiveLengthMeasure getBaseDepth3() {
        return baseDepth3;
    }

    @com.aspose.cad.internal.hk.b(a = 22)
    public final void setBaseDepth3(IfcPositiveLengthMeasure value) {
        this.baseDepth3 = value;
    }

    @com.aspose.cad.internal.hk.b(a = 23)
    public final IfcPositiveLengthMeasure getCentreOfGravityInY() {
        return centreOfGravityInY;
    }

    @com.aspose.cad.internal.hk.b(a = 24)
    public final void setCentreOfGravityInY(IfcPositiveLengthMeasure value) {
        this.centreOfGravityInY = value;
    }
}
