/*
 * Holds three force components and three moment components of a static structural load as plain
 * object references, with one getter and one setter for each. Nothing is computed or checked: each
 * setter stores exactly what it receives, and each getter returns that same reference. Every field
 * stays null until its setter runs, and any subset of the six may stay null.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcForceMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcTorqueMeasure;

/**
 * Represents a set of single forces and/or moments applied to a structural
 * curve, surface or solid member.
 */
public class IfcStructuralLoadSingleForce extends IfcStructuralLoadStatic implements b {

    /**
     * The forces use IfcForceMeasure and the moments below use IfcTorqueMeasure, so a force value
     * cannot be passed to a moment setter without a compile error.
     */
    private IfcForceMeasure forceX;
    private IfcForceMeasure forceY;
    private IfcForceMeasure forceZ;
    private IfcTorqueMeasure momentX;
    private IfcTorqueMeasure momentY;
    private IfcTorqueMeasure momentZ;

    /**
     * The a values run from 0 to 11 in declaration order, with each getter just before its setter,
     * so getForceX is 0, setForceX is 1 and setMomentZ is 11. IfcStructuralLoadSingleForceWarping
     * numbers its own pair from 0 again.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcForceMeasure getForceX() {
        return forceX;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setForceX(IfcForceMeasure forceX) {
        // The reference is kept as given, so a later change to that object shows through
        // getForceX. Passing null clears the component.
        this.forceX = forceX;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcForceMeasure getForceY() {
        return forceY;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setForceY(IfcForceMeasure forceY) {
        this.forceY = forceY;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcForceMeasure getForceZ() {
        return forceZ;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setForceZ(IfcForceMeasure forceZ) {
        this.forceZ = forceZ;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcTorqueMeasure getMomentX() {
        return momentX;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setMomentX(IfcTorqueMeasure momentX) {
        this.momentX = momentX;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcTorqueMeasure getMomentY() {
        return momentY;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setMomentY(IfcTorqueMeasure momentY) {
        this.momentY = momentY;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcTorqueMeasure getMomentZ() {
        return momentZ;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setMomentZ(IfcTorqueMeasure momentZ) {
        this.momentZ = momentZ;
    }
}
