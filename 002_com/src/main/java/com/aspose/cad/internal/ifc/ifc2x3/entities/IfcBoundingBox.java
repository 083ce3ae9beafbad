/*
 * Box described by a corner point and three dimensions along X, Y and Z. All of them are stored
 * and returned through plain getters and setters, with no drawing logic here.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

public class IfcBoundingBox extends IfcGeometricRepresentationItem implements b {
    /**
     * Holds the IfcCartesianPoint reference it is given, so later changes to that point show
     * through this box.
     */
    private IfcCartesianPoint corner;
    /**
     * The dimensions are independent and null until set, and nothing checks them against the
     * corner.
     */
    private IfcPositiveLengthMeasure xDim;
    private IfcPositiveLengthMeasure yDim;
    private IfcPositiveLengthMeasure zDim;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCartesianPoint getCorner() {
        return corner;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setCorner(IfcCartesianPoint value) {
        this.corner = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveLengthMeasure getXDim() {
        return xDim;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setXDim(IfcPositiveLengthMeasure value) {
        this.xDim = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcPositiveLengthMeasure getYDim() {
        return yDim;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setYDim(IfcPositiveLengthMeasure value) {
        this.yDim = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcPositiveLengthMeasure getZDim() {
        return zDim;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setZDim(IfcPositiveLengthMeasure value) {
        this.zDim = value;
    }
}
