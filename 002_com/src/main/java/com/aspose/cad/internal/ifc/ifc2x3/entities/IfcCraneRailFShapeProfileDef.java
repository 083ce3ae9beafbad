/*
 * Describes a crane rail F-shape profile by twelve length measures and draws its outline.
 * getDrawItems uses the head width b1 as the full width passed to the mirror helpers. It traces
 * the left side from the bottom corner through the base, web and head as straight segments, with a
 * single top fillet arc, and then adds the bottom and top spans once. As in the A-shape profile,
 * the setters only store values, and each measure the drawing reads must be set before
 * getDrawItems runs.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcCraneRailFShapeProfileDef extends IfcParameterizedProfileDef implements b {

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

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPositiveLengthMeasure getOverallHeight() {
        return overallHeight;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setOverallHeight(IfcPositiveLengthMeasure value) {
        this.overallHeight = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveLengthMeasure getHeadWidth() {
        return headWidth;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setHeadWidth(IfcPositiveLengthMeasure value) {
        this.headWidth = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcPositiveLengthMeasure getRadius() {
        return radius;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setRadius(IfcPositiveLengthMeasure value) {
        this.radius = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcPositiveLengthMeasure getHeadDepth2() {
        return headDepth2;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setHeadDepth2(IfcPositiveLengthMeasure value) {
        this.headDepth2 = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcPositiveLengthMeasure getHeadDepth3() {
        return headDepth3;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setHeadDepth3(IfcPositiveLengthMeasure value) {
        this.headDepth3 = value;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcPositiveLengthMeasure getWebThickness() {
        return webThickness;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setWebThickness(IfcPositiveLengthMeasure value) {
        this.webThickness = value;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    public IfcPositiveLengthMeasure getBaseDepth1() {
        return baseDepth1;
    }

    @com.aspose.cad.internal.hk.b(a = 13)
    public void setBaseDepth1(IfcPositiveLengthMeasure value) {
        this.baseDepth1 = value;
    }

    @com.aspose.cad.internal.hk.b(a = 14)
    public IfcPositiveLengthMeasure getBaseDepth2() {
        return baseDepth2;
    }

    @com.aspose.cad.internal.hk.b(a = 15)
    public void setBaseDepth2(IfcPositiveLengthMeasure value) {
        this.baseDepth2 = value;
    }

    @com.aspose.cad.internal.hk.b(a = 16)
    public IfcPositiveLengthMeasure getCentreOfGravityInY() {
        return centreOfGravityInY;
    }

    @com.aspose.cad.internal.hk.b(a = 17)
    public void setCentreOfGravityInY(IfcPositiveLengthMeasure value) {
        this.centreOfGravityInY = value;
    }

    @Override
    @com.aspose.cad.internal.hk.b(a = 18)
    public i<d> getDrawItems() {
        // Each getter chain below throws NullPointerException if its measure is unset, and it does
        // so before any item is added.
        i<d> result = new i<d>();

        double h = getOverallHeight().getValue().getValue();
        double r = getRadius().getValue().getValue();
        double b1 = getHeadWidth().getValue().getValue();
        double tf = getHeadDepth2().getValue().getValue();
        double r2 = getHeadDepth3().getValue().getValue();
        double tw = getWebThickness().getValue().getValue();
        double d1 = getBaseDepth1().getValue().getValue();
        double tf2 = getBaseDepth2().getValue().getValue();


        // Left edge of the base, from (0, 0) up to the base depth d1. The example below uses b1
        // 80, tw 20, h 100, tf 30, r2 20, r 5, d1 10 and tf2 25.
        result.addRange(getXMirrorLines(0, 0, 0, d1, b1));
        // Straight slope from the base edge in to the web face at x = (b1 - tw) / 2 and height
        // tf2, which is (30, 25) in the example. There is no base fillet here, unlike the A-shape.
        result.addRange(getXMirrorLines(0, d1, (b1 - tw) / 2, tf2, b1));
        // Web face rising to the head underside at h - tf, which is y 70 in the example.
        result.addRange(getXMirrorLines((b1 - tw) / 2, tf2, (b1 - tw) / 2, h - tf, b1));
        // Head underside sloping back out to the edge at h - r2, reaching (0, 80) in the example,
        // with no arcs between web and head.
        result.addRange(getXMirrorLines((b1 - tw) / 2, h - tf, 0, h - r2, b1));
        // Head side running up to where the top fillet begins, at (0, 95) for r 5.
        result.addRange(getXMirrorLines(0, h - r2, 0, h - r, b1));
        // Fillet centred at (r, h - r) from 90 to 180 degrees, joining (5, 100) on the top face to
        // (0, 95) on the side.
        result.addRange(getXMirrorArcs(r, h - r, r, 90, 180, b1));
        // Bottom span across the full width b1.
        result.add(getLine(0, 0, b1, 0));
        // Top span from r to b1 - r, which is 5 to 75 in the example, so it meets the ends of both
        // fillets.
        result.add(getLine(r, h, b1 - r, h));

        return result;
    }
}
