/*
 * Node boundary condition storing linear stiffness along X, Y and Z and rotational stiffness about
 * the same axes, six values in all. Each value has a getter and setter that store the reference as
 * given. IfcBoundaryNodeConditionWarping extends this class with one more value.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLinearStiffnessMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcRotationalStiffnessMeasure;

public class IfcBoundaryNodeCondition extends IfcBoundaryCondition implements b {
    /**
     * Linear components; each is null until its setter runs.
     */
    private IfcLinearStiffnessMeasure linearStiffnessX;
    private IfcLinearStiffnessMeasure linearStiffnessY;
    private IfcLinearStiffnessMeasure linearStiffnessZ;
    /**
     * Rotational components, independent of the linear ones and of each other; setting one changes
     * nothing else.
     */
    private IfcRotationalStiffnessMeasure rotationalStiffnessX;
    private IfcRotationalStiffnessMeasure rotationalStiffnessY;
    private IfcRotationalStiffnessMeasure rotationalStiffnessZ;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLinearStiffnessMeasure getLinearStiffnessX() {
        return linearStiffnessX;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setLinearStiffnessX(IfcLinearStiffnessMeasure value) {
        this.linearStiffnessX = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLinearStiffnessMeasure getLinearStiffnessY() {
        return linearStiffnessY;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setLinearStiffnessY(IfcLinearStiffnessMeasure value) {
        this.linearStiffnessY = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcLinearStiffnessMeasure getLinearStiffnessZ() {
        return linearStiffnessZ;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setLinearStiffnessZ(IfcLinearStiffnessMeasure value) {
        this.linearStiffnessZ = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcRotationalStiffnessMeasure getRotationalStiffnessX() {
        return rotationalStiffnessX;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setRotationalStiffnessX(IfcRotationalStiffnessMeasure value) {
        this.rotationalStiffnessX = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcRotationalStiffnessMeasure getRotationalStiffnessY() {
        return rotationalStiffnessY;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setRotationalStiffnessY(IfcRotationalStiffnessMeasure value) {
        this.rotationalStiffnessY = value;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcRotationalStiffnessMeasure getRotationalStiffnessZ() {
        return rotationalStiffnessZ;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setRotationalStiffnessZ(IfcRotationalStiffnessMeasure value) {
        this.rotationalStiffnessZ = value;
    }
}
