/*
 * Abstract base for B-spline curves that stores a degree, a collection of control points, a curve
 * form and two flags, and computes nothing from them. Fields are set and read directly, with no
 * check of the degree against the number of control points.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcBSplineCurveForm;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public abstract class  IfcBSplineCurve extends IfcBoundedCurve implements b {
    /**
     * degree is a primitive int, so an unset curve reports 0 rather than null, and setDegree
     * accepts negative values.
     */
    private int degree;
    private i<IfcCartesianPoint> controlPointsList;
    private IfcBSplineCurveForm curveForm;
    /**
     * closedCurve and selfIntersect are boxed Boolean, so each can be null as well as true or
     * false, and unboxing a null one into a boolean throws NullPointerException.
     */
    private Boolean closedCurve;
    private Boolean selfIntersect;

    @com.aspose.cad.internal.hk.b(a = 0)
    public int getDegree() {
        return this.degree;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setDegree(int degree) {
        this.degree = degree;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public i<IfcCartesianPoint> getControlPointsList() {
        return this.controlPointsList;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setControlPointsList(i<IfcCartesianPoint> controlPointsList) {
        this.controlPointsList = controlPointsList;
    }

    /**
     * Reports IfcCartesianPoint.class through d.a without touching controlPointsList, so it works
     * while that collection is null.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public bd getControlPointsListItemType() {
        return d.a(IfcCartesianPoint.class);
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public IfcBSplineCurveForm getCurveForm() {
        return this.curveForm;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public void setCurveForm(IfcBSplineCurveForm curveForm) {
        this.curveForm = curveForm;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public Boolean getClosedCurve() {
        return this.closedCurve;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public void setClosedCurve(Boolean closedCurve) {
        this.closedCurve = closedCurve;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public Boolean getSelfIntersect() {
        return this.selfIntersect;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public void setSelfIntersect(Boolean selfIntersect) {
        this.selfIntersect = selfIntersect;
    }
}
