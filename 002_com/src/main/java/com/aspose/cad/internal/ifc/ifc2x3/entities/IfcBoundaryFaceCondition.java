/*
 * Face boundary condition storing linear stiffness per unit area along X, Y and Z, each as a
 * subgrade reaction modulus with a plain getter and setter. The name comes from
 * IfcBoundaryCondition.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcModulusOfSubgradeReactionMeasure;

public class IfcBoundaryFaceCondition extends IfcBoundaryCondition implements b {
    /**
     * Each component is independent and stays null until set; passing null to a setter clears it.
     */
    private IfcModulusOfSubgradeReactionMeasure linearStiffnessByAreaX;
    private IfcModulusOfSubgradeReactionMeasure linearStiffnessByAreaY;
    private IfcModulusOfSubgradeReactionMeasure linearStiffnessByAreaZ;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcModulusOfSubgradeReactionMeasure getLinearStiffnessByAreaX() {
        return linearStiffnessByAreaX;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setLinearStiffnessByAreaX(IfcModulusOfSubgradeReactionMeasure value) {
        this.linearStiffnessByAreaX = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcModulusOfSubgradeReactionMeasure getLinearStiffnessByAreaY() {
        return linearStiffnessByAreaY;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setLinearStiffnessByAreaY(IfcModulusOfSubgradeReactionMeasure value) {
        this.linearStiffnessByAreaY = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcModulusOfSubgradeReactionMeasure getLinearStiffnessByAreaZ() {
        return linearStiffnessByAreaZ;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setLinearStiffnessByAreaZ(IfcModulusOfSubgradeReactionMeasure value) {
        this.linearStiffnessByAreaZ = value;
    }
}
