/*
 * Adds overall height and overall width to the inherited building element state, each kept in its
 * own field and exposed through a getter and setter that store and return the value unchanged.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

public class IfcDoor extends IfcBuildingElement implements b {

    /**
     * Both measures start null, and nothing in this class checks that a value is positive or ties
     * height to width.
     */
    private IfcPositiveLengthMeasure overallHeight;
    private IfcPositiveLengthMeasure overallWidth;

    /**
     * Attribute OverallHeight of TYPE IfcPositiveLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPositiveLengthMeasure getOverallHeight() {
        return this.overallHeight;
    }

    /**
     * Attribute OverallHeight of TYPE IfcPositiveLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setOverallHeight(IfcPositiveLengthMeasure value) {
        this.overallHeight = value;
    }

    /**
     * Attribute OverallWidth of TYPE IfcPositiveLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveLengthMeasure getOverallWidth() {
        return this.overallWidth;
    }

    /**
     * Attribute OverallWidth of TYPE IfcPositiveLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setOverallWidth(IfcPositiveLengthMeasure value) {
        this.overallWidth = value;
    }
}
