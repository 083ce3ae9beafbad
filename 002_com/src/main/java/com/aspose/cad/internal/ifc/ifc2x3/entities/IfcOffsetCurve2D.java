/*
 * Stores a basis curve, an offset distance and a self-intersection flag as plain references. The
 * getters and setters compute no geometry; unlike IfcOffsetCurve3D, this class does not override
 * getDrawItems.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;

public class IfcOffsetCurve2D extends IfcCurve implements b {
    private IfcCurve basisCurve;
    private IfcLengthMeasure distance;
    /**
     * Boxed Boolean, so besides true and false it reads as null when never set.
     */
    private Boolean selfIntersect;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCurve getBasisCurve() {
        return this.basisCurve;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setBasisCurve(IfcCurve value) {
        this.basisCurve = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLengthMeasure getDistance() {
        return this.distance;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setDistance(IfcLengthMeasure value) {
        this.distance = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public Boolean getSelfIntersect() {
        return this.selfIntersect;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setSelfIntersect(Boolean value) {
        this.selfIntersect = value;
    }
}
