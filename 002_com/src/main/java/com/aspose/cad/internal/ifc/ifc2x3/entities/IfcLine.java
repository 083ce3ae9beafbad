/*
 * Curve given by a Cartesian point and an IfcVector. Setters store both as plain references and
 * getters return them unchanged, with no check that either is set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcLine extends IfcCurve implements b {
    private IfcCartesianPoint pnt;
    private IfcVector dir;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCartesianPoint getPnt() {
        return this.pnt;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPnt(IfcCartesianPoint value) {
        this.pnt = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcVector getDir() {
        return this.dir;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setDir(IfcVector value) {
        this.dir = value;
    }
}
