package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/// <summary>
/// C-shaped profile definition.
/// </summary>
public class IfcCShapeProfileDef extends IfcParameterizedProfileDef
        implements b {
    /// <summary>
    /// Depth of the C-shape.
    /// </summary>
    public IfcPositiveLengthMeasure depth;
    /// <summary>
    /// Width of the C-shape.
    /// </summary>
    public IfcPositiveLengthMeasure width;
    /// <summary>
    /// Width of the walls of the C-section.
    /// </summary>
    public IfcPositiveLengthMeasure wallThickness;
    /// <summary>
    /// Girth of the C-shape.
    /// </summary>
    public IfcPositiveLengthMeasure girth;
    /// <summary>
    /// Radius of the inner rounded corners.
    /// </summary>
    public IfcPositiveLengthMeasure internalFilletRadius;
    /// <summary>
    /// Location of the centre of gravity along the X axis.
    /// </summary>
    public IfcPositiveLengthMeasure centreOfGravityInX;

    /// <summary>
    /// Depth of the C-shape.
    /// </summary>
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPositiveLengthMeasure getDepth() {
        return this.depth;
    }
    /// <summary>
    /// Depth of the C-shape.
    /// </summary>
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setDepth(IfcPositiveLengthMeasure value) {
        this.depth = value;
    }
    /// <summary>
    /// Width of the C-shape.
    /// </summary>
    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveLengthMeasure getWidth() {
        return this.width;
    }
    /// <summary>
    /// Width of the C-shape.
    /// </summary>
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setWidth(IfcPositiveLengthMeasure value) {
        this.width = value;
    }
    /// <summary>
    /// Width of the walls of the C-section.
    /// </summary>
    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcPositiveLengthMeasure getWallThickness() {
        return this.wallThickness;
    }
    /// <summary>
    /// Width of the walls of the C-section.
    /// </summary>
    @com.aspose.cad.internal.hk.b(a = 5)
    public void setWallThickness(IfcPositiveLengthMeasure value) {
        this.wallThickness = value;
    }
    /// <summary>
    /// Girth of the C-shape.
    /// </summary>
    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcPositiveLengthMeasure getGirth() {
        return this.girth;
    }
    /// <summary>
    /// Girth of the C-shape.
    /// </summary>
    @com.aspose.cad.internal.hk.b(a = 7)
    public void setGirth(IfcPositiveLengthMeasure value) {
        this.girth = value;
    }
    /// <summary>
    /// Radius of the inner rounded corners.
    /// </summary>
    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcPositiveLengthMeasure getInternalFilletRadius() {
        return this.internalFilletRadius;
    }
    /// <summary>
    /// Radius of the inner rounded corners.
    /// </summary>
    @com.aspose.cad.internal.hk.b(a = 9)
    public void setInternalFilletRadius(IfcPositiveLengthMeasure value) {
        this.internalFilletRadius = value;
    }
    /// <summary>
    /// Location of the centre of gravity along the X axis.
    /// </summary>
    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcPositiveLengthMeasure getCentreOfGravityInX() {
        return this.centreOfGravityInX;
    }
    /// <summary>
    /// Location of the centre of gravity along the X axis.
    /// </summary>
    @com.aspose.cad.internal.hk.b(a = 11)
    public void setCentreOfGravityInX(IfcPositiveLengthMeasure value) {
        this.centreOfGravityInX = value;
    }

    /// Returns the lines and arcs that outline the profile.
    @Override
    @com.aspose.cad.internal.hk.b(a = 12)
    public i<d> getDrawItems() {
        // This method reads depth, width, wall thickness, girth and fillet radius through chained
        // getters, so all five must be set or it throws. The centre of gravity is not read here.
        i<d> vertexes = new i<d>();
        double h = getDepth().getValue().getValue();
        double b = getWidth().getValue().getValue();
        double t = getWallThickness().getValue().getValue();
        double d = getGirth().getValue().getValue();
        double rI = getInternalFilletRadius().getValue().getValue();

        // centered on the middle of the width and depth
        double x = -b / 2;
        double y = -h / 2;

        // Each YMirror call is given only the lower half's geometry. With b=100, h=200, t=10, d=20
        // and rI=5, the first segment runs from (50, -80) down to (50, -85).
        vertexes.addRange(getYMirrorLines(x + b, y + d, x + b, y + t + rI, 0));
        // Outer bottom-right corner arc, with radius t+rI (15 in the example), centred at (35,
        // -85) and spanning 270 to 360 degrees.
        vertexes.addRange(getYMirrorArcs(x + b - t - rI, y + t + rI, t + rI, 270, 360, 0));
        vertexes.addRange(getYMirrorLines(x + b - t - rI, y, x + t + rI, y, 0));
        vertexes.addRange(getYMirrorArcs(x + t + rI, y + t + rI, t + rI, 180, 270, 0));
        // The inner fillets reuse the outer arc centres with radius rI, so the wall between the
        // two arcs stays exactly t thick.
        vertexes.addRange(getYMirrorArcs(x + t + rI, y + t + rI, rI, 180, 270, 0));
        vertexes.addRange(getYMirrorLines(x + b - t - rI, y + t, x + t + rI, y + t, 0));
        vertexes.addRange(getYMirrorArcs(x + b - t - rI, y + t + rI, rI, 270, 360, 0));
        vertexes.addRange(getYMirrorLines(x + b - t, y + t + rI, x + b - t, y + d, 0));
        vertexes.addRange(getYMirrorLines(x + b - t, y + d, x + b, y + d, 0));
        // The outer and inner web lines span the full height and are added once, without
        // mirroring.
        vertexes.add(getLine(x, y + t + rI, x, y + h - t - rI));
        vertexes.add(getLine(x + t, y + h - t - rI, x + t, y + t + rI));

        return vertexes;
    }
}
