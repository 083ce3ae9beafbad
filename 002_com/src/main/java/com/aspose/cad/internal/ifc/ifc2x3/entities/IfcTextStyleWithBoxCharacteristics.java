/*
 * Holds the box measurements of a text style: two lengths typed IfcPositiveLengthMeasure, two
 * angles typed IfcPlaneAngleMeasure and a spacing typed IfcSizeSelect, each with a getter/setter
 * pair. The types name the expected kinds of value, but nothing here enforces a range, and every
 * field accepts null.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPlaneAngleMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcSizeSelect;

public class IfcTextStyleWithBoxCharacteristics implements b {
    /**
     * Height and width share one type, as do the slant and rotate angles, so swapping arguments
     * between the two setters of a pair compiles without complaint.
     */
    private IfcPositiveLengthMeasure boxHeight;
    private IfcPositiveLengthMeasure boxWidth;
    private IfcPlaneAngleMeasure boxSlantAngle;
    private IfcPlaneAngleMeasure boxRotateAngle;
    private IfcSizeSelect characterSpacing;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPositiveLengthMeasure getBoxHeight() {
        return this.boxHeight;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setBoxHeight(IfcPositiveLengthMeasure value) {
        this.boxHeight = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveLengthMeasure getBoxWidth() {
        return this.boxWidth;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setBoxWidth(IfcPositiveLengthMeasure value) {
        this.boxWidth = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcPlaneAngleMeasure getBoxSlantAngle() {
        return this.boxSlantAngle;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setBoxSlantAngle(IfcPlaneAngleMeasure value) {
        this.boxSlantAngle = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcPlaneAngleMeasure getBoxRotateAngle() {
        return this.boxRotateAngle;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setBoxRotateAngle(IfcPlaneAngleMeasure value) {
        this.boxRotateAngle = value;
    }

    /**
     * Getter 8 and setter 9 close the sequence that starts at 0 with boxHeight.
     */
    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcSizeSelect getCharacterSpacing() {
        return this.characterSpacing;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setCharacterSpacing(IfcSizeSelect value) {
        this.characterSpacing = value;
    }
}
