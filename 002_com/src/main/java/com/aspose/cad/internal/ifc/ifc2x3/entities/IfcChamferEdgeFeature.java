/*
 * Adds width and height positive length measures to the edge feature, each held in its own field
 * behind an annotated getter and setter.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

public class IfcChamferEdgeFeature extends IfcEdgeFeature
        implements b {
    /**
     * Width and height are independent: setting one neither changes nor checks the other, and
     * either may stay null.
     */
    private IfcPositiveLengthMeasure width;
    private IfcPositiveLengthMeasure height;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPositiveLengthMeasure getWidth() {
        return this.width;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setWidth(IfcPositiveLengthMeasure value) {
        this.width = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveLengthMeasure getHeight() {
        return this.height;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setHeight(IfcPositiveLengthMeasure value) {
        this.height = value;
    }

}
