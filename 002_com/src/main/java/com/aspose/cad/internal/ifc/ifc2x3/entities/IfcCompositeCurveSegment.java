/*
 * One piece of a composite curve: a transition code, a direction flag and the IfcCurve it reuses.
 * IfcCompositeCurve.getDrawItems reads only parentCurve from each segment, so that field must be
 * set on every segment before the owning curve is drawn.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcTransitionCode;

public class IfcCompositeCurveSegment extends IfcGeometricRepresentationItem implements b
{
    private IfcTransitionCode transition;
    /**
     * Primitive boolean, so it defaults to false until set and can never be null.
     */
    private boolean sameSense;
    private IfcCurve parentCurve;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcTransitionCode getTransition()
    {
        return transition;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setTransition(IfcTransitionCode value)
    {
        transition = value;
    }


    @com.aspose.cad.internal.hk.b(a = 2)
    public boolean getSameSense()
    {
        return sameSense;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setSameSense(boolean value)
    {
        sameSense = value;
    }


    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcCurve getParentCurve()
    {
        return parentCurve;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setParentCurve(IfcCurve value)
    {
        parentCurve = value;
    }

}
