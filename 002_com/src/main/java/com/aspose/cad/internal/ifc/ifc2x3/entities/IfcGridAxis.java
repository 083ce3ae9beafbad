package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcBoolean;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

/**
 * One of the axes defining a grid.
 *
 */

public class IfcGridAxis implements b {
    /**
     * Each axis stands alone and holds no link back to the grid that lists it.
     */
    private IfcLabel axisTag;
    private IfcCurve axisCurve;
    /**
     * Held as an IfcBoolean wrapper, not a primitive, so it can be null until set.
     */
    private IfcBoolean sameSense;

    /**
     * User defined label for grid axis.
     *
     * @return Instance of IfcLabel
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getAxisTag() {
        return axisTag;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setAxisTag(IfcLabel value) {
        this.axisTag = value;
    }

    /**
     * Basic curve geometry.
     *
     * @return Instance of IfcCurve
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcCurve getAxisCurve() {
        return axisCurve;
    }

    /**
     * Stores the curve reference itself, so a later change to that curve is seen through this
     * axis.
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setAxisCurve(IfcCurve value) {
        this.axisCurve = value;
    }

    /**
     * If TRUE, the grid direction is pointing to the same direction as the axiscurve. If FALSE the grid direction is opposite sense to the axis curve direction.
     *
     * @return IfcBoolean
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcBoolean getSameSense() {
        return sameSense;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setSameSense(IfcBoolean value) {
        this.sameSense = value;
    }

}
