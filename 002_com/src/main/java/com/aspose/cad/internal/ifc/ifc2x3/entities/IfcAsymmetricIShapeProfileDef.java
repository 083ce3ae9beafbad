/*
 * Adds four measures to IfcIShapeProfileDef: three for the top flange and one for the centre of
 * gravity, all stored as IfcPositiveLengthMeasure references with plain accessors. Nothing here
 * reads the parent's dimensions or compares these values with them, so no check keeps the two
 * consistent.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

public class IfcAsymmetricIShapeProfileDef extends IfcIShapeProfileDef implements b {
    /**
     * The setters store any IfcPositiveLengthMeasure object, or null, without checking its value.
     */
    private IfcPositiveLengthMeasure topFlangeWidth;
    private IfcPositiveLengthMeasure topFlangeThickness;
    private IfcPositiveLengthMeasure topFlangeFilletRadius;
    /**
     * centreOfGravityInY has the same measure type as the three flange fields, so an argument sent
     * to the wrong setter still compiles.
     */
    private IfcPositiveLengthMeasure centreOfGravityInY;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPositiveLengthMeasure getTopFlangeWidth() {
        return this.topFlangeWidth;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setTopFlangeWidth(IfcPositiveLengthMeasure topFlangeWidth) {
        this.topFlangeWidth = topFlangeWidth;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveLengthMeasure getTopFlangeThickness() {
        return this.topFlangeThickness;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setTopFlangeThickness(IfcPositiveLengthMeasure topFlangeThickness) {
        this.topFlangeThickness = topFlangeThickness;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcPositiveLengthMeasure getTopFlangeFilletRadius() {
        return this.topFlangeFilletRadius;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setTopFlangeFilletRadius(IfcPositiveLengthMeasure topFlangeFilletRadius) {
        this.topFlangeFilletRadius = topFlangeFilletRadius;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcPositiveLengthMeasure getCentreOfGravityInY() {
        return this.centreOfGravityInY;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setCentreOfGravityInY(IfcPositiveLengthMeasure centreOfGravityInY) {
        this.centreOfGravityInY = centreOfGravityInY;
    }
}
