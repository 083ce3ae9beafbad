/*
 * Holds a linear load as six independent nullable components: forces along X, Y and Z, and moments
 * about the same axes. The class only stores and returns them, and nothing combines or checks
 * them. Accessor numbers follow field order, so the forces take 0 to 5 and the moments 6 to 11.
 * For example, getLinearMomentY is a = 8 and its setter is a = 9.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLinearForceMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLinearMomentMeasure;

public class IfcStructuralLoadLinearForce extends IfcStructuralLoadStatic implements b {
    /**
     * Forces use IfcLinearForceMeasure while moments use IfcLinearMomentMeasure, so a force value
     * cannot be passed to a moment setter.
     */
    private IfcLinearForceMeasure linearForceX;
    private IfcLinearForceMeasure linearForceY;
    private IfcLinearForceMeasure linearForceZ;
    /**
     * Each component is set on its own. Setting only X leaves Y and Z null, so readers must handle
     * a partly filled load.
     */
    private IfcLinearMomentMeasure linearMomentX;
    private IfcLinearMomentMeasure linearMomentY;
    private IfcLinearMomentMeasure linearMomentZ;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLinearForceMeasure getLinearForceX() {
        return linearForceX;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setLinearForceX(final IfcLinearForceMeasure value) {
        linearForceX = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLinearForceMeasure getLinearForceY() {
        return linearForceY;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setLinearForceY(final IfcLinearForceMeasure value) {
        linearForceY = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcLinearForceMeasure getLinearForceZ() {
        return linearForceZ;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setLinearForceZ(final IfcLinearForceMeasure value) {
        linearForceZ = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcLinearMomentMeasure getLinearMomentX() {
        return linearMomentX;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setLinearMomentX(final IfcLinearMomentMeasure value) {
        linearMomentX = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcLinearMomentMeasure getLinearMomentY() {
        return linearMomentY;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setLinearMomentY(final IfcLinearMomentMeasure value) {
        linearMomentY = value;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcLinearMomentMeasure getLinearMomentZ() {
        return linearMomentZ;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setLinearMomentZ(final IfcLinearMomentMeasure value) {
        linearMomentZ = value;
    }
}
