/*
 * Edge boundary condition holding six stiffness values per unit length. Three are linear, along X,
 * Y and Z, and typed as linear subgrade reaction moduli. The other three are rotational, about the
 * same axes, and typed as rotational subgrade reaction moduli. Each value has its own getter and
 * setter, which store and return the reference directly with no checks or conversion; the name
 * comes from IfcBoundaryCondition.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcModulusOfLinearSubgradeReactionMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcModulusOfRotationalSubgradeReactionMeasure;

public class IfcBoundaryEdgeCondition extends IfcBoundaryCondition implements b {
    /**
     * Linear components. Each stays null until its setter runs, so readers must handle a missing
     * axis.
     */
    private IfcModulusOfLinearSubgradeReactionMeasure linearStiffnessByLengthX;
    private IfcModulusOfLinearSubgradeReactionMeasure linearStiffnessByLengthY;
    private IfcModulusOfLinearSubgradeReactionMeasure linearStiffnessByLengthZ;
    /**
     * Rotational components follow the same rule, and setting one axis leaves the others
     * unchanged.
     */
    private IfcModulusOfRotationalSubgradeReactionMeasure rotationalStiffnessByLengthX;
    private IfcModulusOfRotationalSubgradeReactionMeasure rotationalStiffnessByLengthY;
    private IfcModulusOfRotationalSubgradeReactionMeasure rotationalStiffnessByLengthZ;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcModulusOfLinearSubgradeReactionMeasure getLinearStiffnessByLengthX() {
        return linearStiffnessByLengthX;
    }

    /**
     * Setters accept null, which clears the stored value again.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setLinearStiffnessByLengthX(IfcModulusOfLinearSubgradeReactionMeasure value) {
        this.linearStiffnessByLengthX = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcModulusOfLinearSubgradeReactionMeasure getLinearStiffnessByLengthY() {
        return linearStiffnessByLengthY;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setLinearStiffnessByLengthY(IfcModulusOfLinearSubgradeReactionMeasure value) {
        this.linearStiffnessByLengthY = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcModulusOfLinearSubgradeReactionMeasure getLinearStiffnessByLengthZ() {
        return linearStiffnessByLengthZ;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setLinearStiffnessByLengthZ(IfcModulusOfLinearSubgradeReactionMeasure value) {
        this.linearStiffnessByLengthZ = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcModulusOfRotationalSubgradeReactionMeasure getRotationalStiffnessByLengthX() {
        return rotationalStiffnessByLengthX;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setRotationalStiffnessByLengthX(IfcModulusOfRotationalSubgradeReactionMeasure value) {
        this.rotationalStiffnessByLengthX = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcModulusOfRotationalSubgradeReactionMeasure getRotationalStiffnessByLengthY() {
        return rotationalStiffnessByLengthY;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setRotationalStiffnessByLengthY(IfcModulusOfRotationalSubgradeReactionMeasure value) {
        this.rotationalStiffnessByLengthY = value;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcModulusOfRotationalSubgradeReactionMeasure getRotationalStiffnessByLengthZ() {
        return rotationalStiffnessByLengthZ;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setRotationalStiffnessByLengthZ(IfcModulusOfRotationalSubgradeReactionMeasure value) {
        this.rotationalStiffnessByLengthZ = value;
    }
}
